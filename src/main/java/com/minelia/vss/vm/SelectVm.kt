/*
 * Holds which equipment is playing, and exposes preferences from the DataStore and favorites and
 * browse history from the database as StateFlows whose read errors fall back to empty values.
 * setOriginDevices narrows the given equipment to the requested ids and passes a selection to
 * play. play publishes that selection as currentPlayVideos and, when it is non-empty, stores a
 * Browse record in the background on the injected context.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.minelia.vss.action.IMediaFileInfo
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.Equipment
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class SelectVm @Inject constructor(
    app: Application,
    private val database: AppDatabase,
    datastore: DataStore<Preferences>,
    val dataCenter: EquipmentCenter,
    private val environment: CoroutineContext
) : AndroidViewModel(app), IMediaFileInfo {
    var originDevices: List<Equipment>? = null
        private set

    /**
     * Each list from the data center is wrapped in a new Event.
     */
    val devices: LiveData<Event<List<Equipment>>> = dataCenter.devices.map { Event(it) }


    var currentType: String = "preview"


    /**
     * Collection starts at once (Eagerly), so the value is emptyPreferences until the first read
     * arrives.
     */
    val preferences = datastore.data
        .flowOn(environment)
        .catch { emit(emptyPreferences()) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyPreferences())

    private val favoriteDao = database.favoriteDao()
    /**
     * The user id is read once, when the view model is built. The value stays null until something
     * first collects the flow (Lazily).
     */
    val favorites = favoriteDao.queryOnChanged(dataCenter.userIdFlow.value).catch { emit(emptyList()) }
        .flowOn(environment).stateIn(viewModelScope, SharingStarted.Lazily, null)
    private val browseDao = database.browseDao()
    /**
     * The query uses currentType and the user id as they are at construction. The clear in onStart
     * reads them again when collection first begins.
     */
    val browses = browseDao.queryOnChanged(currentType, dataCenter.userIdFlow.value).onStart {
        // clears the stored history of the current type and user before collecting
        database.browseDao().clear(currentType, dataCenter.userIdFlow.value)
    }.catch { emit(emptyList()) }
        .flowOn(environment).stateIn(viewModelScope, SharingStarted.Lazily, null)
    /**
     * Returns true if the update finishes and false if it throws.
     */
    suspend fun updateFavorite(collector: Collector)=withContext(environment){
        try {
            favoriteDao.update(collector)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun insertBrowse(browse: Browse) {
        // With no current user id, the record is stored under "share_id".
        browse.userId = dataCenter.userIdFlow.value ?: "share_id"
        viewModelScope.launch {
            withContext(environment) {
                browseDao.insert(browse)
            }
        }
    }

    private val _currentPlayVideos = MutableLiveData<List<Equipment>>()
    val currentPlayVideos: LiveData<List<Equipment>> = _currentPlayVideos
    fun play(devices: List<Equipment>) {
        _currentPlayVideos.value = devices
        if (devices.isNotEmpty()) {
            insertBrowse(
                Browse(devices.size, currentType, System.currentTimeMillis(), devices.map { it.equipmentId }
            ))
        }
    }

    fun setOriginDevices(
        playPosition: Int = 0,
        playAllDevice: Boolean = false,
        deviceIds: List<String>?,
        allDevices: List<Equipment>
    ) {
        // Each parent is flattened to its sub-equipment followed by itself, then only ids in
        // deviceIds are kept. A null deviceIds yields an empty list.
        originDevices = allDevices.asSequence()
            .flatMap { it.querySubEquipments().orEmpty() + it }
            .filter { deviceIds.orEmpty().contains(it.equipmentId) }.toList()
        when {
            originDevices == null -> play(listOf())
            playAllDevice -> play(originDevices!!)
            else -> {
                // A negative position counts as 0. Position 5 with three matches finds nothing and
                // plays an empty list.
                val index = if (playPosition < 0) 0 else playPosition
                val data = originDevices!!.getOrNull(index)
                if (data != null) {
                    play(listOf(data))
                } else {
                    play(listOf())
                }
            }
        }
    }

    /**
     * Returns a mutable copy of the current list, or a new empty list.
     */
    val currentFeiyanDevices get() = _currentPlayVideos.value?.toMutableList() ?: arrayListOf()
    val isLiving get() = currentType == "preview"
}
