/*
 * Dagger factory for BindVm that combines constructor and field injection. get() builds the view
 * model from the Application, then sets its deviceVm and dispatcher fields through
 * BindVm_MembersInjector before returning it. Each call yields a new instance, and newInstance on
 * its own does not set those two fields.
 */
package com.minelia.vss.vm;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BindVm_Factory implements Factory<BindVm> {
  private final Provider<Application> appProvider;

  private final Provider<EquipmentCenter> deviceVmProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  public BindVm_Factory(Provider<Application> appProvider,
      Provider<EquipmentCenter> deviceVmProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    this.appProvider = appProvider;
    this.deviceVmProvider = deviceVmProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public BindVm get() {
    BindVm instance = newInstance(appProvider.get());
    // Fields are injected only after construction, so BindVm's constructor cannot rely on deviceVm
    // or dispatcher.
    BindVm_MembersInjector.injectDeviceVm(instance, deviceVmProvider.get());
    BindVm_MembersInjector.injectDispatcher(instance, dispatcherProvider.get());
    return instance;
  }

  public static BindVm_Factory create(Provider<Application> appProvider,
      Provider<EquipmentCenter> deviceVmProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    return new BindVm_Factory(appProvider, deviceVmProvider, dispatcherProvider);
  }

  public static BindVm newInstance(Application app) {
    return new BindVm(app);
  }
}
