/*
 * Builds an EventDescVm in two stages. Only the Application goes through the constructor.
 * Dispatcher, EquipmentCenter, Moshi, AppDatabase and the preferences DataStore are then written
 * into fields through the static methods of EventDescVm_MembersInjector. get() runs both stages,
 * so every instance it returns has all six dependencies set, while newInstance() alone performs
 * only the first.
 */
package com.minelia.vss.vm;

import android.app.Application;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * No scope is recorded, so each get() creates a new EventDescVm rather than reusing an earlier
 * one.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EventDescVm_Factory implements Factory<EventDescVm> {
  private final Provider<Application> appProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public EventDescVm_Factory(Provider<Application> appProvider,
      Provider<CoroutineContext> dispatcherProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.appProvider = appProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.moshiProvider = moshiProvider;
    this.databaseProvider = databaseProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public EventDescVm get() {
    // The object exists before its injected fields are set, so anything the EventDescVm
    // constructor runs cannot rely on dispatcher, dataCenter, moshi, database or dataStore yet;
    // they are still unassigned at this point.
    EventDescVm instance = newInstance(appProvider.get());
    // The five field writes follow the same order as EventDescVm_MembersInjector.injectMembers,
    // each fetching a fresh value from its provider.
    EventDescVm_MembersInjector.injectDispatcher(instance, dispatcherProvider.get());
    EventDescVm_MembersInjector.injectDataCenter(instance, dataCenterProvider.get());
    EventDescVm_MembersInjector.injectMoshi(instance, moshiProvider.get());
    EventDescVm_MembersInjector.injectDatabase(instance, databaseProvider.get());
    EventDescVm_MembersInjector.injectDataStore(instance, dataStoreProvider.get());
    return instance;
  }

  public static EventDescVm_Factory create(Provider<Application> appProvider,
      Provider<CoroutineContext> dispatcherProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new EventDescVm_Factory(appProvider, dispatcherProvider, dataCenterProvider, moshiProvider, databaseProvider, dataStoreProvider);
  }

  /**
   * Returns an EventDescVm whose injected fields are still unassigned; a caller using this
   * directly must inject them afterwards, for example through EventDescVm_MembersInjector.
   */
  public static EventDescVm newInstance(Application app) {
    return new EventDescVm(app);
  }
}
