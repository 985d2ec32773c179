/*
 * Applies each preferences snapshot: passes it to the record adapter, copies asyncToAlbum (false
 * when unset), and sets the mute button's selection from the adapter's audio flag.
 */
package com.minelia.vss.action

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.asyncToAlbum
import kotlinx.coroutines.flow.FlowCollector

internal class RecordPreferencesCollector(private val fragment: RecordFragment) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        fragment.recordAdapter?.setPreferences(value)
        fragment.asyncToAlbum = value[asyncToAlbum] ?: false
        fragment.normalUi?.mute?.isSelected = fragment.recordAdapter?.audioEnable ?: false
    }
}
