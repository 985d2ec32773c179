/*
 * Supplies the shared Moshi instance by calling MoshiModule.provideMoshi, which needs no inputs,
 * so get() and the static provideMoshi do exactly the same work. The empty QualifierMetadata makes
 * the binding unqualified, and the Singleton scope lets the component reuse one instance.
 */
package com.minelia.vss.di;

import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MoshiModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final MoshiModule module;

  public MoshiModule_ProvideMoshiFactory(MoshiModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static MoshiModule_ProvideMoshiFactory create(MoshiModule module) {
    return new MoshiModule_ProvideMoshiFactory(module);
  }

  public static Moshi provideMoshi(MoshiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
