/*
 * Dagger field injector for UploadLogWorker, holding providers of a CoroutineContext and an
 * ApiModel. injectMembers pulls one value from each provider and assigns it to the worker's
 * environment and model fields. UploadLogWorker_Factory calls the same two static setters right
 * after constructing a worker, so both paths fill the same fields.
 */
package com.minelia.vss.action2;

import com.minelia.vss.remote.retrofit.ApiModel;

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
public final class UploadLogWorker_MembersInjector implements MembersInjector<UploadLogWorker> {
  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<ApiModel> modelProvider;

  public UploadLogWorker_MembersInjector(Provider<CoroutineContext> environmentProvider, Provider<ApiModel> modelProvider) {
    this.environmentProvider = environmentProvider;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<UploadLogWorker> create(Provider<CoroutineContext> environmentProvider, Provider<ApiModel> modelProvider) {
    return new UploadLogWorker_MembersInjector(environmentProvider, modelProvider);
  }

  @Override
  public void injectMembers(UploadLogWorker instance) {
    // Each setter assigns a single field, so the order of the two calls does not matter.
    injectEnvironment(instance, environmentProvider.get());
    injectModel(instance, modelProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action2.UploadLogWorker.environment")
  public static void injectEnvironment(UploadLogWorker instance, CoroutineContext environment) {
    instance.environment = environment;
  }

  @InjectedFieldSignature("com.minelia.vss.action2.UploadLogWorker.model")
  public static void injectModel(UploadLogWorker instance, ApiModel model) {
    instance.model = model;
  }
}
