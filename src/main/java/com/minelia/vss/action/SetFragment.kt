/*
 * Shows a settings screen whose four switches mirror keys in a preferences DataStore. The view is
 * built once and kept in contentUi, then onViewCreated collects the stored preferences and copies
 * each value into its switch. Each listener writes a user's change back to its key, and the
 * collector then receives the new value.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.audio
import com.minelia.vss.local.fluent
import com.minelia.vss.local.hardware
import com.minelia.vss.ui.SetUi
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class SetFragment : Hilt_SetFragment() {

    companion object {
        fun newInstance() = SetFragment()
    }

    /**
     * Hilt fills this field when the fragment attaches, so it is set before onViewCreated reads
     * it.
     */
    @Inject
    lateinit var dataStore: DataStore<Preferences>
    private var contentUi: SetUi? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built only when absent, so a recreated view returns the same SetUi root.
        if (contentUi == null) contentUi = SetUi(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(getString(R.string.setting)) }
        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts with the latest
            // stored values when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStore.data.collect { preferences ->
                    contentUi?.flu?.run { isChecked = preferences.get(fluent) ?: false }
                    // An unset key leaves hard decoding on, while the other three switches default
                    // to off.
                    contentUi?.hardDecoding?.run { isChecked = preferences.get(hardware) ?: true }
                    contentUi?.audio?.run { isChecked = preferences.get(audio) ?: false }
                    contentUi?.media?.run { isChecked = preferences.get(asyncToAlbum) ?: false }
                }
            }
        }
        // Only changes made by the user are saved, not those set from the stored values
        contentUi?.flu?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed.not()) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                // The edit is a suspending write; its result reaches the collector above, which
                // sets the switch to the value it already shows.
                dataStore.edit { it[fluent] = isChecked }
            }
        }
        contentUi?.hardDecoding?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed.not()) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                dataStore.edit { it[hardware] = isChecked }
            }
        }
        contentUi?.audio?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed.not()) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                dataStore.edit { it[audio] = isChecked }
            }
        }
        contentUi?.media?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed.not()) return@setOnCheckedChangeListener
            lifecycleScope.launch {
                dataStore.edit { it[asyncToAlbum] = isChecked }
            }
        }
    }

}
