/*
 * Creates LoginVM objects entirely through constructor arguments: the Application, ApiModel,
 * AppDatabase, preferences DataStore and coroutine context. The five providers are kept from
 * construction and each is queried once per get() call, so every call returns a new LoginVM built
 * from the providers' current values. Nothing is injected after construction.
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
public final class LoginVM_Factory implements Factory<LoginVM> {
  private final Provider<Application> appProvider;

  private final Provider<ApiModel> modelProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  public LoginVM_Factory(Provider<Application> appProvider, Provider<ApiModel> modelProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    this.appProvider = appProvider;
    this.modelProvider = modelProvider;
    this.databaseProvider = databaseProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public LoginVM get() {
    // Arguments are fetched left to right in the order the LoginVM constructor declares them; if
    // any provider throws, no LoginVM is created.
    return newInstance(appProvider.get(), modelProvider.get(), databaseProvider.get(), dataStoreProvider.get(), dispatcherProvider.get());
  }

  public static LoginVM_Factory create(Provider<Application> appProvider,
      Provider<ApiModel> modelProvider, Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    return new LoginVM_Factory(appProvider, modelProvider, databaseProvider, dataStoreProvider, dispatcherProvider);
  }

  /**
   * Builds a LoginVM from values already in hand, with no providers involved; the argument order
   * must match the LoginVM constructor exactly.
   */
  public static LoginVM newInstance(Application app, ApiModel model, AppDatabase database,
      DataStore<Preferences> dataStore, CoroutineContext dispatcher) {
    return new LoginVM(app, model, database, dataStore, dispatcher);
  }
}
