/*
 * Dagger factory for DeviceDescVm. get() passes Moshi, an EquipmentCenter, the SavedStateHandle
 * and a CoroutineContext to the constructor, then sets the database field through
 * DeviceDescVm_MembersInjector, so the AppDatabase is available only after construction. Each call
 * reads every provider and returns a new instance. create builds the factory from five providers.
 */
package com.minelia.vss.vm;

import androidx.lifecycle.SavedStateHandle;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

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
public final class DeviceDescVm_Factory implements Factory<DeviceDescVm> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<SavedStateHandle> stateHandleProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<AppDatabase> databaseProvider;

  public DeviceDescVm_Factory(Provider<Moshi> moshiProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<SavedStateHandle> stateHandleProvider,
      Provider<CoroutineContext> environmentProvider,
      Provider<AppDatabase> databaseProvider) {
    this.moshiProvider = moshiProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.stateHandleProvider = stateHandleProvider;
    this.environmentProvider = environmentProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DeviceDescVm get() {
    // Arguments follow the constructor order: moshi, dataCenter, stateHandle, environment; the
    // database provider is read only afterwards.
    DeviceDescVm instance = newInstance(moshiProvider.get(), dataCenterProvider.get(), stateHandleProvider.get(), environmentProvider.get());
    DeviceDescVm_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }

  public static DeviceDescVm_Factory create(Provider<Moshi> moshiProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<SavedStateHandle> stateHandleProvider,
      Provider<CoroutineContext> environmentProvider,
      Provider<AppDatabase> databaseProvider) {
    return new DeviceDescVm_Factory(moshiProvider, dataCenterProvider, stateHandleProvider, environmentProvider, databaseProvider);
  }

  // Takes only the four constructor arguments, so direct callers must set database themselves, for
  // example through DeviceDescVm_MembersInjector.injectDatabase.
  public static DeviceDescVm newInstance(Moshi moshi, EquipmentCenter dataCenter,
      SavedStateHandle stateHandle, CoroutineContext environment) {
    return new DeviceDescVm(moshi, dataCenter, stateHandle, environment);
  }
}
