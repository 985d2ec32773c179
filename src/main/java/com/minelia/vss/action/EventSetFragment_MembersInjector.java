/*
 * Injects two fields into EventSetFragment: a preferences DataStore and a CoroutineContext. create
 * stores both providers, and injectMembers resolves each provider and passes the value to a static
 * setter that writes the matching field.
 */
package com.minelia.vss.action;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
public final class EventSetFragment_MembersInjector implements MembersInjector<EventSetFragment> {
  /**
   * Supplies the Preferences DataStore, resolved afresh on every injectMembers call; sharing
   * across fragments depends on the binding's scope.
   */
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  /**
   * Supplies the CoroutineContext stored in the fragment's environment field; which dispatcher or
   * context it is comes from the binding, not this class.
   */
  private final Provider<CoroutineContext> environmentProvider;

  public EventSetFragment_MembersInjector(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> environmentProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<EventSetFragment> create(
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineContext> environmentProvider) {
    return new EventSetFragment_MembersInjector(dataStoreProvider, environmentProvider);
  }

  @Override
  public void injectMembers(EventSetFragment instance) {
    // The DataStore is written before the environment, but the two setters do not depend on each
    // other, so the order carries no rule here.
    injectDataStore(instance, dataStoreProvider.get());
    injectEnvironment(instance, environmentProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action.EventSetFragment.dataStore")
  public static void injectDataStore(EventSetFragment instance,
      DataStore<Preferences> dataStore) {
    // Writes the field directly, which requires the fragment's dataStore and environment fields to
    // remain non-private and non-final.
    instance.dataStore = dataStore;
  }

  @InjectedFieldSignature("com.minelia.vss.action.EventSetFragment.environment")
  public static void injectEnvironment(EventSetFragment instance, CoroutineContext environment) {
    instance.environment = environment;
  }
}
