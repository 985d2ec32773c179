/*
 * Adds FileToAlbumWorker's assisted factory to the singleton component's map of worker factories,
 * keyed by the worker's fully qualified class name.
 */
package com.minelia.vss.action2;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = FileToAlbumWorker.class
)
public interface FileToAlbumWorker_HiltModule {
  /**
   * The key has to match the class name the worker is requested under, or no factory is found for
   * it.
   */
  @Binds
  @IntoMap
  @StringKey("com.minelia.vss.action2.FileToAlbumWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(FileToAlbumWorker_AssistedFactory factory);
}
