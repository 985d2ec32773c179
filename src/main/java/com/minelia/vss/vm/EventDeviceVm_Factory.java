/*
 * Builds an EventDeviceVm by passing four dependencies straight to its constructor:
 * EquipmentCenter, Moshi, CoroutineContext and the Application. The constructor or create() stores
 * the providers. get() then reads each one once and calls newInstance(), which performs the
 * construction.
 */
package com.minelia.vss.vm;

import android.app.Application;

import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * With an empty scope annotation, no instance is kept between calls: every get() returns a newly
 * constructed EventDeviceVm.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EventDeviceVm_Factory implements Factory<EventDeviceVm> {
  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<Application> appProvider;

  public EventDeviceVm_Factory(Provider<EquipmentCenter> dataCenterProvider,
      Provider<Moshi> moshiProvider, Provider<CoroutineContext> environmentProvider,
      Provider<Application> appProvider) {
    this.dataCenterProvider = dataCenterProvider;
    this.moshiProvider = moshiProvider;
    this.environmentProvider = environmentProvider;
    this.appProvider = appProvider;
  }

  @Override
  public EventDeviceVm get() {
    // Providers are read in the constructor's parameter order (dataCenter, moshi, environment,
    // app). Unlike EventAlarmVm, no AppDatabase is supplied.
    return newInstance(dataCenterProvider.get(), moshiProvider.get(), environmentProvider.get(), appProvider.get());
  }

  public static EventDeviceVm_Factory create(
      Provider<EquipmentCenter> dataCenterProvider, Provider<Moshi> moshiProvider,
      Provider<CoroutineContext> environmentProvider, Provider<Application> appProvider) {
    return new EventDeviceVm_Factory(dataCenterProvider, moshiProvider, environmentProvider, appProvider);
  }

  /**
   * Lets a caller that already holds the four values build the view model without going through
   * providers.
   */
  public static EventDeviceVm newInstance(EquipmentCenter dataCenter, Moshi moshi,
      CoroutineContext environment, Application app) {
    return new EventDeviceVm(dataCenter, moshi, environment, app);
  }
}
