/*
 * Builds SelectVm instances for Dagger from five providers: the Application, AppDatabase,
 * preferences DataStore, EquipmentCenter and a CoroutineContext. The constructor only stores the
 * providers. Each get call asks every provider for a value and passes them to newInstance, which
 * calls the SelectVm constructor. Whether those values are shared or new depends on how each
 * provider is scoped.
 */
package com.minelia.vss.vm;

import android.app.Application;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.minelia.vss.local.AppDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SelectVm_Factory implements Factory<SelectVm> {
  private final Provider<Application> appProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<CoroutineContext> environmentProvider;

  public SelectVm_Factory(Provider<Application> appProvider,
      Provider<AppDatabase> databaseProvider, Provider<DataStore<Preferences>> datastoreProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    this.appProvider = appProvider;
    this.databaseProvider = databaseProvider;
    this.datastoreProvider = datastoreProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public SelectVm get() {
    // Providers are queried in argument order: app, database, datastore, dataCenter, environment.
    // A provider that throws stops construction before any SelectVm exists.
    return newInstance(appProvider.get(), databaseProvider.get(), datastoreProvider.get(), dataCenterProvider.get(), environmentProvider.get());
  }

  public static SelectVm_Factory create(Provider<Application> appProvider,
      Provider<AppDatabase> databaseProvider, Provider<DataStore<Preferences>> datastoreProvider,
      Provider<EquipmentCenter> dataCenterProvider,
      Provider<CoroutineContext> environmentProvider) {
    return new SelectVm_Factory(appProvider, databaseProvider, datastoreProvider, dataCenterProvider, environmentProvider);
  }

  /**
   * Static so that callers holding concrete values can build a SelectVm without any providers; the
   * argument order must match the SelectVm constructor.
   */
  public static SelectVm newInstance(Application app, AppDatabase database,
      DataStore<Preferences> datastore, EquipmentCenter dataCenter,
      CoroutineContext environment) {
    return new SelectVm(app, database, datastore, dataCenter, environment);
  }
}
