/*
 * Supplies the preferences DataStore to Dagger by calling LocalDataModule.provideSp with the
 * application Context from contextProvider. A DataStore of this same type is the input that
 * NetworkModule_ProvideOkhttpFactory asks for, so it is resolved before the HTTP client can be
 * built. Under the Singleton scope metadata the component keeps one instance.
 */
package com.minelia.vss.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LocalDataModule_ProvideSpFactory implements Factory<DataStore<Preferences>> {
  private final LocalDataModule module;

  private final Provider<Context> contextProvider;

  public LocalDataModule_ProvideSpFactory(LocalDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // The Context is resolved only when get() runs; the static provideSp then does the work, so
    // code that already holds a module and a Context can call it directly.
    return provideSp(module, contextProvider.get());
  }

  public static LocalDataModule_ProvideSpFactory create(LocalDataModule module,
      Provider<Context> contextProvider) {
    return new LocalDataModule_ProvideSpFactory(module, contextProvider);
  }

  public static DataStore<Preferences> provideSp(LocalDataModule instance, Context context) {
    // checkNotNullFromProvides turns a null DataStore from the module into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSp(context));
  }
}
