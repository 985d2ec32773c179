/*
 * Sets BindVm's injected fields deviceVm and dispatcher. injectMembers fills both from the stored
 * providers, deviceVm first. Each static inject method sets one field from a given value, and
 * BindVm_Factory also calls these methods after construction.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BindVm_MembersInjector implements MembersInjector<BindVm> {
  private final Provider<EquipmentCenter> deviceVmProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  public BindVm_MembersInjector(Provider<EquipmentCenter> deviceVmProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    this.deviceVmProvider = deviceVmProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static MembersInjector<BindVm> create(Provider<EquipmentCenter> deviceVmProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    return new BindVm_MembersInjector(deviceVmProvider, dispatcherProvider);
  }

  @Override
  public void injectMembers(BindVm instance) {
    injectDeviceVm(instance, deviceVmProvider.get());
    injectDispatcher(instance, dispatcherProvider.get());
  }

  // Writes the field directly, so it must be visible from this package; the annotation records
  // which field this method targets.
  @InjectedFieldSignature("com.minelia.vss.vm.BindVm.deviceVm")
  public static void injectDeviceVm(BindVm instance, EquipmentCenter deviceVm) {
    instance.deviceVm = deviceVm;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.BindVm.dispatcher")
  public static void injectDispatcher(BindVm instance, CoroutineContext dispatcher) {
    instance.dispatcher = dispatcher;
  }
}
