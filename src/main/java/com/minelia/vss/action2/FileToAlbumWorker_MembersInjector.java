/*
 * Sets FileToAlbumWorker's environment field in one of two ways. injectMembers does it on an
 * instance using the stored provider. The static injectEnvironment does it directly and is what
 * FileToAlbumWorker_Factory calls after construction.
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
public final class FileToAlbumWorker_MembersInjector implements MembersInjector<FileToAlbumWorker> {
  // Read anew on every injectMembers call rather than cached.
  private final Provider<CoroutineContext> environmentProvider;

  public FileToAlbumWorker_MembersInjector(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<FileToAlbumWorker> create(Provider<CoroutineContext> environmentProvider) {
    return new FileToAlbumWorker_MembersInjector(environmentProvider);
  }

  @Override
  public void injectMembers(FileToAlbumWorker instance) {
    injectEnvironment(instance, environmentProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.action2.FileToAlbumWorker.environment")
  public static void injectEnvironment(FileToAlbumWorker instance, CoroutineContext environment) {
    // A plain field write, so environment must be reachable from this package; a null value is
    // stored as given.
    instance.environment = environment;
  }
}
