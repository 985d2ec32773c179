/*
 * Assisted factory through which the Hilt WorkManager integration creates FileToAlbumWorker
 * instances.
 */
package com.minelia.vss.action2;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface FileToAlbumWorker_AssistedFactory extends WorkerAssistedFactory<FileToAlbumWorker> {
}
