/*
 * Sets App's workerFactory and dataStore fields from Dagger providers. injectMembers gets one
 * value from each provider, workerFactory first, then dataStore, and assigns it through a static
 * setter per field. The component can also call those setters directly. create builds the injector
 * from the two providers.
 */
package com.minelia.vss.main;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  // Queried once per injectMembers call, at injection time rather than when this injector is
  // built.
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public App_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static MembersInjector<App> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new App_MembersInjector(workerFactoryProvider, dataStoreProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectDataStore(instance, dataStoreProvider.get());
  }

  // The annotation names the target field so Dagger can match this setter to it. Because the
  // setter assigns the field directly, App must keep the field visible to this package.
  @InjectedFieldSignature("com.minelia.vss.main.App.workerFactory")
  public static void injectWorkerFactory(App instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  @InjectedFieldSignature("com.minelia.vss.main.App.dataStore")
  public static void injectDataStore(App instance, DataStore<Preferences> dataStore) {
    instance.dataStore = dataStore;
  }
}
