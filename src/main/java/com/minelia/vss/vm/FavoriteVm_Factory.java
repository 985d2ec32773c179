/*
 * Builds a FavoriteVm from four providers: the Application, the AppDatabase, a CoroutineContext
 * and the EquipmentCenter. All four values go through the constructor, so an instance is complete
 * as soon as newInstance() returns. get() fetches each provider once and delegates to
 * newInstance().
 */
package com.minelia.vss.vm;

import android.app.Application;

import com.minelia.vss.local.AppDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * No scope is recorded, so each get() yields a distinct FavoriteVm.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FavoriteVm_Factory implements Factory<FavoriteVm> {
  private final Provider<Application> appProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  public FavoriteVm_Factory(Provider<Application> appProvider,
      Provider<AppDatabase> databaseProvider, Provider<CoroutineContext> environmentProvider,
      Provider<EquipmentCenter> dataCenterProvider) {
    this.appProvider = appProvider;
    this.databaseProvider = databaseProvider;
    this.environmentProvider = environmentProvider;
    this.dataCenterProvider = dataCenterProvider;
  }

  @Override
  public FavoriteVm get() {
    // The order app, database, environment, dataCenter differs from the other view-model factories
    // and must match the FavoriteVm constructor exactly.
    return newInstance(appProvider.get(), databaseProvider.get(), environmentProvider.get(), dataCenterProvider.get());
  }

  public static FavoriteVm_Factory create(Provider<Application> appProvider,
      Provider<AppDatabase> databaseProvider, Provider<CoroutineContext> environmentProvider,
      Provider<EquipmentCenter> dataCenterProvider) {
    return new FavoriteVm_Factory(appProvider, databaseProvider, environmentProvider, dataCenterProvider);
  }

  /**
   * Direct construction path for callers that already hold the four dependencies; it calls the
   * FavoriteVm constructor and nothing more.
   */
  public static FavoriteVm newInstance(Application app, AppDatabase database,
      CoroutineContext environment, EquipmentCenter dataCenter) {
    return new FavoriteVm(app, database, environment, dataCenter);
  }
}
