/*
 * Assisted factory through which the Hilt WorkManager integration creates RecordConvertWorker
 * instances.
 */
package com.minelia.vss.action2;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface RecordConvertWorker_AssistedFactory extends WorkerAssistedFactory<RecordConvertWorker> {
}
