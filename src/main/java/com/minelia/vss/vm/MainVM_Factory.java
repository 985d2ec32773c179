/*
 * Builds MainVM in two steps: five dependencies go to the constructor, then the EquipmentCenter is
 * set through MainVM_MembersInjector.injectDataCenter. The six providers are saved once and read
 * anew on each get(), so each call makes a new MainVM. Because dataCenter is assigned only after
 * the constructor has finished, the constructor cannot rely on it.
 */
package com.minelia.vss.vm;

import android.app.Application;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.minelia.vss.local.AppDatabase;
import com.minelia.vss.remote.retrofit.ApiModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MainVM_Factory implements Factory<MainVM> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<ApiModel> modelProvider;

  private final Provider<Application> appProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  public MainVM_Factory(Provider<AppDatabase> databaseProvider, Provider<ApiModel> modelProvider,
      Provider<Application> appProvider, Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider,
      Provider<EquipmentCenter> dataCenterProvider) {
    this.databaseProvider = databaseProvider;
    this.modelProvider = modelProvider;
    this.appProvider = appProvider;
    this.environmentProvider = environmentProvider;
    this.datastoreProvider = datastoreProvider;
    this.dataCenterProvider = dataCenterProvider;
  }

  @Override
  public MainVM get() {
    // Constructor arguments follow MainVM's parameter order: database, model, app, environment,
    // datastore. The dataCenter provider is not touched until this line succeeds.
    MainVM instance = newInstance(databaseProvider.get(), modelProvider.get(), appProvider.get(), environmentProvider.get(), datastoreProvider.get());
    MainVM_MembersInjector.injectDataCenter(instance, dataCenterProvider.get());
    return instance;
  }

  public static MainVM_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<ApiModel> modelProvider, Provider<Application> appProvider,
      Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider,
      Provider<EquipmentCenter> dataCenterProvider) {
    return new MainVM_Factory(databaseProvider, modelProvider, appProvider, environmentProvider, datastoreProvider, dataCenterProvider);
  }

  /**
   * Returns a MainVM whose dataCenter field is still unset; a caller using this directly must call
   * MainVM_MembersInjector.injectDataCenter itself.
   */
  public static MainVM newInstance(AppDatabase database, ApiModel model, Application app,
      CoroutineContext environment, DataStore<Preferences> datastore) {
    return new MainVM(database, model, app, environment, datastore);
  }
}
