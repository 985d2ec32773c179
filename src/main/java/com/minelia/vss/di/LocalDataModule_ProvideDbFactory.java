/*
 * Supplies the AppDatabase to Dagger by calling LocalDataModule.provideDb with a Context drawn
 * from contextProvider. Each get() asks the module again, so keeping a single database falls to
 * the component that honours the Singleton scope metadata. The ApplicationContext qualifier
 * metadata fixes which Context is injected.
 */
package com.minelia.vss.di;

import android.content.Context;

import com.minelia.vss.local.AppDatabase;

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
public final class LocalDataModule_ProvideDbFactory implements Factory<AppDatabase> {
  private final LocalDataModule module;

  private final Provider<Context> contextProvider;

  public LocalDataModule_ProvideDbFactory(LocalDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideDb(module, contextProvider.get());
  }

  public static LocalDataModule_ProvideDbFactory create(LocalDataModule module,
      Provider<Context> contextProvider) {
    return new LocalDataModule_ProvideDbFactory(module, contextProvider);
  }

  public static AppDatabase provideDb(LocalDataModule instance, Context context) {
    // A null from provideDb raises a NullPointerException here, so injection fails at once instead
    // of handing out a null database.
    return Preconditions.checkNotNullFromProvides(instance.provideDb(context));
  }
}
