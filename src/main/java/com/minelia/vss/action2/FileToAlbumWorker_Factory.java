/*
 * Builds a FileToAlbumWorker from the context and parameters supplied at creation time, then sets
 * its environment field from the stored provider.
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
public final class FileToAlbumWorker_Factory {
  // Queried on every get(), so each worker receives whatever CoroutineContext the provider returns
  // at that moment.
  private final Provider<CoroutineContext> environmentProvider;

  public FileToAlbumWorker_Factory(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  public FileToAlbumWorker get(Context appContext, WorkerParameters workerParameters) {
    FileToAlbumWorker instance = newInstance(appContext, workerParameters);
    // Field injection has to follow construction, because the constructor takes only the two
    // runtime arguments.
    FileToAlbumWorker_MembersInjector.injectEnvironment(instance, environmentProvider.get());
    return instance;
  }

  public static FileToAlbumWorker_Factory create(Provider<CoroutineContext> environmentProvider) {
    return new FileToAlbumWorker_Factory(environmentProvider);
  }

  // Construction only: callers of newInstance must set environment themselves.
  public static FileToAlbumWorker newInstance(Context appContext, WorkerParameters workerParameters) {
    return new FileToAlbumWorker(appContext, workerParameters);
  }
}
