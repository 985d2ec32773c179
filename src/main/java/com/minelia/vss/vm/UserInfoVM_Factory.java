/*
 * Produces UserInfoVM instances from an ApiModel, AppDatabase, CoroutineContext and preferences
 * DataStore, each taken from a stored Provider when get runs. The factory holds no other state, so
 * one factory can serve many requests, and each get builds a new UserInfoVM.
 */
package com.minelia.vss.vm;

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
public final class UserInfoVM_Factory implements Factory<UserInfoVM> {
  private final Provider<ApiModel> modelProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  public UserInfoVM_Factory(Provider<ApiModel> modelProvider,
      Provider<AppDatabase> databaseProvider, Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    this.modelProvider = modelProvider;
    this.databaseProvider = databaseProvider;
    this.environmentProvider = environmentProvider;
    this.datastoreProvider = datastoreProvider;
  }

  @Override
  public UserInfoVM get() {
    // The order model, database, environment, datastore must match newInstance and the UserInfoVM
    // constructor. Here the datastore comes last, although SelectVm's factory passes it before the
    // environment.
    return newInstance(modelProvider.get(), databaseProvider.get(), environmentProvider.get(), datastoreProvider.get());
  }

  public static UserInfoVM_Factory create(Provider<ApiModel> modelProvider,
      Provider<AppDatabase> databaseProvider, Provider<CoroutineContext> environmentProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    return new UserInfoVM_Factory(modelProvider, databaseProvider, environmentProvider, datastoreProvider);
  }

  /**
   * Static entry point for callers with ready values; it skips the providers entirely.
   */
  public static UserInfoVM newInstance(ApiModel model, AppDatabase database,
      CoroutineContext environment, DataStore<Preferences> datastore) {
    return new UserInfoVM(model, database, environment, datastore);
  }
}
