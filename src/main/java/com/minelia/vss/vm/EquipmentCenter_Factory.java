/*
 * Builds EquipmentCenter objects from five providers: a Moshi, an ApiModel, an AppDatabase, a
 * CoroutineContext and a preferences DataStore. The constructor or create() stores the providers.
 * Each get() then pulls one value from every provider and hands them to newInstance(), which
 * passes them to the EquipmentCenter constructor in that same order.
 */
package com.minelia.vss.vm;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.minelia.vss.local.AppDatabase;
import com.minelia.vss.remote.retrofit.ApiModel;
import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * The Singleton scope is only recorded here as metadata. get() itself builds a new EquipmentCenter
 * on every call, so any reuse of a single instance has to happen outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class EquipmentCenter_Factory implements Factory<EquipmentCenter> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<ApiModel> modelProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  public EquipmentCenter_Factory(Provider<Moshi> moshiProvider,
      Provider<ApiModel> modelProvider, Provider<AppDatabase> databaseProvider,
      Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    this.moshiProvider = moshiProvider;
    this.modelProvider = modelProvider;
    this.databaseProvider = databaseProvider;
    this.environmentProvider = environmentProvider;
    this.datastoreProvider = datastoreProvider;
  }

  @Override
  public EquipmentCenter get() {
    // Each provider is asked once per call, in the constructor's parameter order (moshi, model,
    // database, environment, datastore); reordering these arguments would feed the wrong values to
    // EquipmentCenter.
    return newInstance(moshiProvider.get(), modelProvider.get(), databaseProvider.get(), environmentProvider.get(), datastoreProvider.get());
  }

  public static EquipmentCenter_Factory create(Provider<Moshi> moshiProvider,
      Provider<ApiModel> modelProvider, Provider<AppDatabase> databaseProvider,
      Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    return new EquipmentCenter_Factory(moshiProvider, modelProvider, databaseProvider, environmentProvider, datastoreProvider);
  }

  /**
   * Takes ready values instead of providers, so a caller that already holds all five dependencies
   * can build an EquipmentCenter without wrapping them in providers.
   */
  public static EquipmentCenter newInstance(Moshi moshi, ApiModel model, AppDatabase database,
      CoroutineContext environment, DataStore<Preferences> datastore) {
    return new EquipmentCenter(moshi, model, database, environment, datastore);
  }
}
