/*
 * Dagger field injector for RecordConvertWorker. It holds a provider of a CoroutineContext, and
 * injectMembers writes one value from it into the worker's environment field. The static
 * injectEnvironment can also be called directly by code that constructs the worker itself.
 */
package com.minelia.vss.action2;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecordConvertWorker_MembersInjector implements MembersInjector<RecordConvertWorker> {
  private final Provider<CoroutineContext> environmentProvider;

  public RecordConvertWorker_MembersInjector(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<RecordConvertWorker> create(Provider<CoroutineContext> environmentProvider) {
    return new RecordConvertWorker_MembersInjector(environmentProvider);
  }

  @Override
  public void injectMembers(RecordConvertWorker instance) {
    // get() is called on every injection, so whether workers share one context depends on how the
    // provider is scoped.
    injectEnvironment(instance, environmentProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action2.RecordConvertWorker.environment")
  public static void injectEnvironment(RecordConvertWorker instance, CoroutineContext environment) {
    instance.environment = environment;
  }
}
