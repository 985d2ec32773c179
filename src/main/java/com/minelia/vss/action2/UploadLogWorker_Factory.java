/*
 * Builds UploadLogWorker instances for Hilt's WorkManager integration. get takes the context and
 * worker parameters known only at run time and constructs the worker through newInstance. It then
 * fills the worker's environment and model fields through UploadLogWorker_MembersInjector before
 * returning it.
 */
package com.minelia.vss.action2;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.minelia.vss.remote.retrofit.ApiModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UploadLogWorker_Factory {
  // Each provider is read once per get call, so each new worker receives whatever its provider
  // yields at that moment.
  private final Provider<CoroutineContext> environmentProvider;

  private final Provider<ApiModel> modelProvider;

  public UploadLogWorker_Factory(Provider<CoroutineContext> environmentProvider, Provider<ApiModel> modelProvider) {
    this.environmentProvider = environmentProvider;
    this.modelProvider = modelProvider;
  }

  public UploadLogWorker get(Context appContext, WorkerParameters workerParameters) {
    UploadLogWorker instance = newInstance(appContext, workerParameters);
    // The fields are set only after the constructor returns, so the worker's constructor cannot
    // use environment or model yet.
    UploadLogWorker_MembersInjector.injectEnvironment(instance, environmentProvider.get());
    UploadLogWorker_MembersInjector.injectModel(instance, modelProvider.get());
    return instance;
  }

  public static UploadLogWorker_Factory create(Provider<CoroutineContext> environmentProvider, Provider<ApiModel> modelProvider) {
    return new UploadLogWorker_Factory(environmentProvider, modelProvider);
  }

  public static UploadLogWorker newInstance(Context appContext, WorkerParameters workerParameters) {
    return new UploadLogWorker(appContext, workerParameters);
  }
}
