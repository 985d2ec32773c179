/*
 * Dagger factory that builds an IotRemote from a CoroutineContext supplied by its provider. Each
 * get() constructs a new instance, and the component that wraps this factory is what applies the
 * singleton scope recorded in the annotation.
 */
package com.minelia.vss.remote.iot;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class IotRemote_Factory implements Factory<IotRemote> {
  private final Provider<CoroutineContext> dispatcherProvider;

  public IotRemote_Factory(Provider<CoroutineContext> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public IotRemote get() {
    // The dispatcher is fetched from the provider at each get(), not at construction.
    return newInstance(dispatcherProvider.get());
  }

  public static IotRemote_Factory create(Provider<CoroutineContext> dispatcherProvider) {
    return new IotRemote_Factory(dispatcherProvider);
  }

  public static IotRemote newInstance(CoroutineContext dispatcher) {
    return new IotRemote(dispatcher);
  }
}
