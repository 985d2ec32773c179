/*
 * Builds a RecordConvertWorker from the context and parameters supplied at creation time, then
 * sets its environment field from the stored provider.
 */
package com.minelia.vss.action2;

import android.content.Context;

import androidx.work.WorkerParameters;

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
public final class RecordConvertWorker_Factory {
  // Queried on every get(), so each worker receives whatever CoroutineContext the provider returns
  // at that moment.
  private final Provider<CoroutineContext> environmentProvider;

  public RecordConvertWorker_Factory(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  public RecordConvertWorker get(Context appContext, WorkerParameters workerParameters) {
    RecordConvertWorker instance = newInstance(appContext, workerParameters);
    // Field injection has to follow construction, because the constructor takes only the two
    // runtime arguments.
    RecordConvertWorker_MembersInjector.injectEnvironment(instance, environmentProvider.get());
    return instance;
  }

  public static RecordConvertWorker_Factory create(Provider<CoroutineContext> environmentProvider) {
    return new RecordConvertWorker_Factory(environmentProvider);
  }

  // Construction only: callers of newInstance must set environment themselves.
  public static RecordConvertWorker newInstance(Context appContext, WorkerParameters workerParameters) {
    return new RecordConvertWorker(appContext, workerParameters);
  }
}
