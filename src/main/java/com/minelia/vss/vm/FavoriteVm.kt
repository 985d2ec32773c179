/*
 * Holds the signed-in user's favorite collectors as a StateFlow and tracks which favorite is
 * currently open. The favorites list re-queries the DAO whenever the user id changes. Insert,
 * update and delete run the DAO on the injected context. openItem sets the open head and fills its
 * empty channels from known devices, and a successful update trims that head's channels to the
 * collector's iotIds.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.FavoriteDao
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class FavoriteVm @Inject constructor(
    app: Application, database: AppDatabase,
    private val environment: CoroutineContext,
    private val dataCenter: EquipmentCenter
) : AndroidViewModel(app) {

    internal val dao: FavoriteDao = database.favoriteDao()
    /**
     * Holds null until the first query result arrives, and any upstream error ends it with an
     * empty list; flatMapConcat finishes one user's query flow before it takes the next id.
     */
    val favorites = dataCenter.userIdFlow
        .flatMapConcat { dao.query(it) }
        .catch { emit(emptyList()) }
        .flowOn(environment)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * 当前打开的收藏项
     * */
    private val _collectorData = MutableLiveData<CollectorSection.Data.Head>()

    /**
     * 只保留仍属于该收藏的通道
     * */
    private fun updateOpenedFavorite(collector: Collector) {
        // The value is unset until openItem runs, so updates before any item is opened change
        // nothing.
        if (_collectorData.isInitialized) {
            val dataHead = _collectorData.value ?: return
            // Mutates the open head in place; for example, channels for devices A and B with
            // iotIds [A] keep only A, and null channels become empty.
            val children = dataHead.channels?.filter { collector.iotIds.contains(it.data.equipmentId) }
            dataHead.channels = children ?: emptyList()
            // postValue is used because this runs inside update's flow on the environment context.
            _collectorData.postValue(dataHead)
        }
    }

    /**
     * 删除
     * */
    fun delete(collector: Collector) {
        // The empty handler swallows DAO failures, so a failed delete is silent.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {

            withContext(environment) {
                dao.delete(collector)
            }
        }
    }

    fun insert(collector: Collector): Flow<Boolean> {
        // The user id is read when insert is called, not when it is collected; a null id falls
        // back to "share_id".
        val userId = dataCenter.userIdFlow.value ?: "share_id"
        return flow {
            collector.userId = userId
            dao.insert(collector)
            emit(true)
        }.catch { emit(false) }.flowOn(environment)
    }

    val collectorData: LiveData<CollectorSection.Data.Head> = _collectorData

    /**
     * 打开收藏项,通道为空时按收藏的设备填充
     * */
    fun openItem(head: CollectorSection.Data.Head) {

        // Each device contributes its sub-equipments followed by itself; this is null when no
        // devices are loaded, which leaves the channels null.
        val allChildren = dataCenter.devices.value?.flatMap {
            it.querySubEquipments().orEmpty() + it
        }
        // Channels that are already filled are kept as they are; only empty ones are rebuilt.
        if (head.data.iotIds.isNotEmpty() && head.channels.isNullOrEmpty()) {
            head.channels =
                allChildren?.filter { equipment -> head.data.iotIds.contains(equipment.equipmentId) }
                    ?.map { CollectorSection.Data.Item(it) }
        }
        _collectorData.value = head
    }

    fun update(collector: Collector) = flow {

        dao.update(collector)
        emit(true)
        // This runs only after the DAO update returns and true has been emitted.
        updateOpenedFavorite(collector)
    }.flowOn(environment).catch { emit(false) }
}
