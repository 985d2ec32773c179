/*
 * Builds each RegisterVm from the ApiModel and coroutine context providers stored at construction.
 * Both values are passed to the constructor on every get(), so each call creates a new RegisterVm,
 * and no field injection follows.
 */
package com.minelia.vss.vm;

import com.minelia.vss.remote.retrofit.ApiModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RegisterVm_Factory implements Factory<RegisterVm> {
  private final Provider<ApiModel> modelProvider;

  private final Provider<CoroutineContext> dispatcherProvider;

  public RegisterVm_Factory(Provider<ApiModel> modelProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    this.modelProvider = modelProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public RegisterVm get() {
    return newInstance(modelProvider.get(), dispatcherProvider.get());
  }

  public static RegisterVm_Factory create(Provider<ApiModel> modelProvider,
      Provider<CoroutineContext> dispatcherProvider) {
    return new RegisterVm_Factory(modelProvider, dispatcherProvider);
  }

  /**
   * Static path for callers that already hold both values; the argument order, model then
   * dispatcher, must match RegisterVm's constructor.
   */
  public static RegisterVm newInstance(ApiModel model, CoroutineContext dispatcher) {
    return new RegisterVm(model, dispatcher);
  }
}
