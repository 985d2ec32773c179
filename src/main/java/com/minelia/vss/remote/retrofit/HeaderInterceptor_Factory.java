/*
 * Dagger factory that builds a HeaderInterceptor around a preferences DataStore taken from its
 * provider. The empty ScopeMetadata marks the binding as unscoped, so each get() constructs a new
 * interceptor; whether the DataStore is shared depends on how its own provider is bound. create
 * wraps a provider, while newInstance takes an already resolved DataStore.
 */
package com.minelia.vss.remote.retrofit;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  private final Provider<DataStore<Preferences>> preferenceProvider;

  public HeaderInterceptor_Factory(Provider<DataStore<Preferences>> preferenceProvider) {
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public HeaderInterceptor get() {
    return newInstance(preferenceProvider.get());
  }

  public static HeaderInterceptor_Factory create(
      Provider<DataStore<Preferences>> preferenceProvider) {
    return new HeaderInterceptor_Factory(preferenceProvider);
  }

  public static HeaderInterceptor newInstance(DataStore<Preferences> preference) {
    return new HeaderInterceptor(preference);
  }
}
