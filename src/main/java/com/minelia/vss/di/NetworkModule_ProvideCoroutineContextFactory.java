/*
 * Supplies the CoroutineContext bound in NetworkModule; it has no inputs, so get() only forwards
 * to the static provideCoroutineContext. The binding is unqualified per the empty
 * QualifierMetadata and Singleton-scoped, so every consumer of one component shares the same
 * context.
 */
package com.minelia.vss.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlin.coroutines.CoroutineContext;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideCoroutineContextFactory implements Factory<CoroutineContext> {
  private final NetworkModule module;

  public NetworkModule_ProvideCoroutineContextFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CoroutineContext get() {
    return provideCoroutineContext(module);
  }

  public static NetworkModule_ProvideCoroutineContextFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCoroutineContextFactory(module);
  }

  public static CoroutineContext provideCoroutineContext(NetworkModule instance) {
    // A null context from the module raises a NullPointerException at injection time.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineContext());
  }
}
