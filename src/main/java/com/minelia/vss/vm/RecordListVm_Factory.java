/*
 * Creates RecordListVm from a SavedStateHandle, the preferences DataStore and the Application,
 * then sets its environment coroutine context through RecordListVm_MembersInjector. All four
 * providers are stored once and queried on each get(), giving a new RecordListVm per call.
 */
package com.minelia.vss.vm;

import android.app.Application;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RecordListVm_Factory implements Factory<RecordListVm> {
  private final Provider<SavedStateHandle> stateHandleProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  private final Provider<Application> appProvider;

  private final Provider<CoroutineContext> environmentProvider;

  public RecordListVm_Factory(Provider<SavedStateHandle> stateHandleProvider,
      Provider<DataStore<Preferences>> datastoreProvider, Provider<Application> appProvider,
      Provider<CoroutineContext> environmentProvider) {
    this.stateHandleProvider = stateHandleProvider;
    this.datastoreProvider = datastoreProvider;
    this.appProvider = appProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public RecordListVm get() {
    // The environment provider is read only after construction succeeds, and the object's
    // environment field stays unset until the next line runs, so RecordListVm's constructor must
    // not use it.
    RecordListVm instance = newInstance(stateHandleProvider.get(), datastoreProvider.get(), appProvider.get());
    RecordListVm_MembersInjector.injectEnvironment(instance, environmentProvider.get());
    return instance;
  }

  public static RecordListVm_Factory create(Provider<SavedStateHandle> stateHandleProvider,
      Provider<DataStore<Preferences>> datastoreProvider, Provider<Application> appProvider,
      Provider<CoroutineContext> environmentProvider) {
    return new RecordListVm_Factory(stateHandleProvider, datastoreProvider, appProvider, environmentProvider);
  }

  /**
   * Returns an object without environment; a caller that uses this directly has to inject it
   * afterwards, for example with RecordListVm_MembersInjector.injectEnvironment.
   */
  public static RecordListVm newInstance(SavedStateHandle stateHandle,
      DataStore<Preferences> datastore, Application app) {
    return new RecordListVm(stateHandle, datastore, app);
  }
}
