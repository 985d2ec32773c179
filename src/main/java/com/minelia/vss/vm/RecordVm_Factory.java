/*
 * Makes a new RecordVm on each get() by passing the single coroutine context from its provider to
 * the constructor. Nothing is injected after construction, and newInstance does the same with a
 * context supplied by the caller.
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RecordVm_Factory implements Factory<RecordVm> {
  private final Provider<CoroutineContext> environmentProvider;

  public RecordVm_Factory(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public RecordVm get() {
    // The provider is queried on every call rather than cached in the factory.
    return newInstance(environmentProvider.get());
  }

  public static RecordVm_Factory create(Provider<CoroutineContext> environmentProvider) {
    return new RecordVm_Factory(environmentProvider);
  }

  public static RecordVm newInstance(CoroutineContext environment) {
    return new RecordVm(environment);
  }
}
