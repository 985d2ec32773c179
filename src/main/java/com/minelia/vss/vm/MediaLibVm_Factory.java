/*
 * Produces a new MediaLibVm on every get() by reading the Application and preferences DataStore
 * providers and passing both straight to the constructor; no fields are injected afterwards.
 */
package com.minelia.vss.vm;

import android.app.Application;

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
public final class MediaLibVm_Factory implements Factory<MediaLibVm> {
  private final Provider<Application> appProvider;

  private final Provider<DataStore<Preferences>> datastoreProvider;

  public MediaLibVm_Factory(Provider<Application> appProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    this.appProvider = appProvider;
    this.datastoreProvider = datastoreProvider;
  }

  @Override
  public MediaLibVm get() {
    // Both providers are read on each call, so whether MediaLibVm objects share one DataStore
    // depends on how that provider is scoped.
    return newInstance(appProvider.get(), datastoreProvider.get());
  }

  public static MediaLibVm_Factory create(Provider<Application> appProvider,
      Provider<DataStore<Preferences>> datastoreProvider) {
    return new MediaLibVm_Factory(appProvider, datastoreProvider);
  }

  /**
   * Usable without a factory instance when both values are already available.
   */
  public static MediaLibVm newInstance(Application app, DataStore<Preferences> datastore) {
    return new MediaLibVm(app, datastore);
  }
}
