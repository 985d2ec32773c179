/*
 * Builds an EventAlarmVm by constructor injection from five providers: Moshi, EquipmentCenter,
 * AppDatabase, CoroutineContext and the Application. create() only wraps the constructor. get()
 * draws one value from each provider and passes them through newInstance() to the EventAlarmVm
 * constructor.
 */
package com.minelia.vss.vm;

import android.app.Application;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * The scope annotation is empty, so nothing here caches a result: each get() call produces a
 * separate EventAlarmVm.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EventAlarmVm_Factory implements Factory<EventAlarmVm> {
  private final Provider<Moshi> moshiProvider;

  /**
   * Supplies the EquipmentCenter type that EquipmentCenter_Factory builds, which links this view
   * model to that shared component.
   */
  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<Application> appProvider;

  public EventAlarmVm_Factory(Provider<Moshi> moshiProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<AppDatabase> databaseProvider,
      Provider<CoroutineContext> environmentProvider, Provider<Application> appProvider) {
    this.moshiProvider = moshiProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.databaseProvider = databaseProvider;
    this.environmentProvider = environmentProvider;
    this.appProvider = appProvider;
  }

  @Override
  public EventAlarmVm get() {
    // Argument order must match the EventAlarmVm constructor (moshi, dataCenter, database,
    // environment, app); all five parameters are distinct types, so a mismatch fails to compile
    // rather than silently swapping values.
    return newInstance(moshiProvider.get(), dataCenterProvider.get(), databaseProvider.get(), environmentProvider.get(), appProvider.get());
  }

  public static EventAlarmVm_Factory create(Provider<Moshi> moshiProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<AppDatabase> databaseProvider,
      Provider<CoroutineContext> environmentProvider, Provider<Application> appProvider) {
    return new EventAlarmVm_Factory(moshiProvider, dataCenterProvider, databaseProvider, environmentProvider, appProvider);
  }

  public static EventAlarmVm newInstance(Moshi moshi, EquipmentCenter dataCenter,
      AppDatabase database, CoroutineContext environment, Application app) {
    return new EventAlarmVm(moshi, dataCenter, database, environment, app);
  }
}
