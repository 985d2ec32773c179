/*
 * Field injector for SetFragment. It holds a provider of a preferences DataStore. On each
 * injectMembers call it fetches one DataStore from that provider and assigns it to the fragment's
 * dataStore field.
 */
package com.minelia.vss.action;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SetFragment_MembersInjector implements MembersInjector<SetFragment> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public SetFragment_MembersInjector(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(SetFragment instance) {
    injectDataStore(instance, dataStoreProvider.get());
  }

  public static MembersInjector<SetFragment> create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SetFragment_MembersInjector(dataStoreProvider);
  }

  // Direct assignment means dataStore must not be private and must stay visible within this
  // package. Whatever the caller passes is stored unchecked. The annotation records the field as
  // class name plus field name.
  @InjectedFieldSignature("com.minelia.vss.action.SetFragment.dataStore")
  public static void injectDataStore(SetFragment instance, DataStore<Preferences> dataStore) {
    instance.dataStore = dataStore;
  }
}
