/*
 * Builds the OkHttpClient by handing the preferences DataStore to NetworkModule.provideOkhttp, so
 * the module receives the stored preferences while building the client. The DataStore arrives
 * through preferencesProvider, of the type LocalDataModule_ProvideSpFactory supplies, and the
 * resulting client is the input NetworkModule_ProvideRetrofitFactory asks for. The Named qualifier
 * metadata means consumers request the client under its name.
 */
package com.minelia.vss.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideOkhttpFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<DataStore<Preferences>> preferencesProvider;

  public NetworkModule_ProvideOkhttpFactory(NetworkModule module, Provider<DataStore<Preferences>> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkhttp(module, preferencesProvider.get());
  }

  public static NetworkModule_ProvideOkhttpFactory create(NetworkModule module, Provider<DataStore<Preferences>> preferencesProvider) {
    return new NetworkModule_ProvideOkhttpFactory(module, preferencesProvider);
  }

  public static OkHttpClient provideOkhttp(NetworkModule instance, DataStore<Preferences> preferences) {
    // A null client from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOkhttp(preferences));
  }
}
