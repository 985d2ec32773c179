/*
 * Collects Preferences emissions and pushes each one into a LiveFragment's adapter and its
 * optional normal UI.
 */
package com.minelia.vss.action

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.asyncToAlbum
import kotlinx.coroutines.flow.FlowCollector

internal class PreferencesCollector(private val fragment: LiveFragment) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        fragment.liveAdapter.setPreferences(value)
        // A missing asyncToAlbum key counts as false.
        fragment.asyncToAlbum = value[asyncToAlbum] ?: false
        // Reads back from liveAdapter, so setPreferences must run first; a null normalUi skips
        // both UI updates.
        fragment.normalUi?.setSteam(fragment.liveAdapter.highDefinition)
        fragment.normalUi?.mute?.isSelected = fragment.liveAdapter.audioEnable
    }
}
