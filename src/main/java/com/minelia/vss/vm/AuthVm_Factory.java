/*
 * Dagger factory for AuthVm built from three providers: the ApiModel, a Preferences DataStore and
 * a CoroutineContext. get() reads all three providers and passes the values to the AuthVm
 * constructor, producing a new view model on each call. create and newInstance give the
 * provider-based and direct entry points.
 */
package com.minelia.vss.vm;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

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
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthVm_Factory implements Factory<AuthVm> {
  // Providers are stored rather than their values, so dependencies are resolved on each get()
  // call.
  private final Provider<ApiModel> modelProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  public AuthVm_Factory(Provider<ApiModel> modelProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    this.modelProvider = modelProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AuthVm get() {
    // Argument order must match the AuthVm constructor: model, dataStore, dispatcher.
    return newInstance(modelProvider.get(), dataStoreProvider.get(), dispatcherProvider.get());
  }

  public static AuthVm_Factory create(Provider<ApiModel> modelProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    return new AuthVm_Factory(modelProvider, dataStoreProvider, dispatcherProvider);
  }

  public static AuthVm newInstance(ApiModel model, DataStore<Preferences> dataStore,
      CoroutineContext dispatcher) {
    return new AuthVm(model, dataStore, dispatcher);
  }
}
