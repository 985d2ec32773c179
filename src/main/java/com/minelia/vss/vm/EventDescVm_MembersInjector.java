/*
 * Fills the five injected fields of an existing EventDescVm: dispatcher, dataCenter, moshi,
 * database and dataStore. injectMembers() pulls one value from each stored provider and calls the
 * matching static inject method. EventDescVm_Factory calls those same static methods directly
 * after constructing the object. The fields are assigned straight from this class, so they must
 * stay accessible within the package.
 */
package com.minelia.vss.vm;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.minelia.vss.local.AppDatabase;
import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * No scope metadata is written for an injector; it only assigns fields and never creates the
 * object itself.
 */
@QualifierMetadata
@DaggerGenerated
public final class EventDescVm_MembersInjector implements MembersInjector<EventDescVm> {
  private final Provider<CoroutineContext> dispatcherProvider;

  private final Provider<EquipmentCenter> dataCenterProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public EventDescVm_MembersInjector(Provider<CoroutineContext> dispatcherProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.dataCenterProvider = dataCenterProvider;
    this.moshiProvider = moshiProvider;
    this.databaseProvider = databaseProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  /**
   * Returns the concrete injector under the MembersInjector interface, so callers depend only on
   * injectMembers().
   */
  public static MembersInjector<EventDescVm> create(
      Provider<CoroutineContext> dispatcherProvider,
      Provider<EquipmentCenter> dataCenterProvider, Provider<Moshi> moshiProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new EventDescVm_MembersInjector(dispatcherProvider, dataCenterProvider, moshiProvider, databaseProvider, dataStoreProvider);
  }

  /**
   * Each call draws fresh values from all five providers and overwrites whatever the fields held
   * before, so calling it twice on one instance replaces every dependency.
   */
  @Override
  public void injectMembers(EventDescVm instance) {
    // The order (dispatcher, dataCenter, moshi, database, dataStore) matches
    // EventDescVm_Factory.get(); both paths leave the object in the same state.
    injectDispatcher(instance, dispatcherProvider.get());
    injectDataCenter(instance, dataCenterProvider.get());
    injectMoshi(instance, moshiProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectDataStore(instance, dataStoreProvider.get());
  }

  /**
   * The annotation names the exact target field. Because this method assigns instance.dispatcher
   * from another class, renaming that field or making it private would break compilation here.
   */
  @InjectedFieldSignature("com.minelia.vss.vm.EventDescVm.dispatcher")
  public static void injectDispatcher(EventDescVm instance, CoroutineContext dispatcher) {
    instance.dispatcher = dispatcher;
  }

  /**
   * Assigns the EquipmentCenter that the view model uses as its data centre. Like the other
   * setters it takes any value, including null, without checking.
   */
  @InjectedFieldSignature("com.minelia.vss.vm.EventDescVm.dataCenter")
  public static void injectDataCenter(EventDescVm instance, EquipmentCenter dataCenter) {
    instance.dataCenter = dataCenter;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.EventDescVm.moshi")
  public static void injectMoshi(EventDescVm instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.EventDescVm.database")
  public static void injectDatabase(EventDescVm instance, AppDatabase database) {
    instance.database = database;
  }

  @InjectedFieldSignature("com.minelia.vss.vm.EventDescVm.dataStore")
  public static void injectDataStore(EventDescVm instance, DataStore<Preferences> dataStore) {
    instance.dataStore = dataStore;
  }
}
