/*
 * Runs a LAN device search through the SDK as soon as the view model is created, and re-emits each
 * callback result on a shared flow. A coroutine publishes a countdown from 60 to 0, one step per
 * second, and stops the search when it reaches zero. Clearing the view model also stops the
 * search. The stored handle links start and stop, with 0 meaning no search is active.
 */
package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.CB_fSearchDevicesCB
import com.company.NetSDK.DEVICE_NET_INFO_EX
import com.company.NetSDK.INetSDK
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchLANDevVm @Inject constructor() : ViewModel() {

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * Zero means no search is running, and stopSearchDevices resets it to zero so a repeated stop
     * does nothing.
     */
    private var lDevSearchHandle = 0L

    /**
     * Computed once on first access, so later changes to netDevices are not reflected; a null
     * value gives an empty list.
     */
    val currentLanDevices: List<String> by lazy {
        dataCenter.netDevices.value?.map { it.iP } ?: emptyList()
    }

    val countdown: StateFlow<Int?>
        get() = _countdown
    private val _devices = MutableSharedFlow<DEVICE_NET_INFO_EX>()
    private val _countdown = MutableStateFlow<Int?>(null)
    val devices: SharedFlow<DEVICE_NET_INFO_EX> get() = _devices

    init {
        startSearchDevices()
    }

    private fun stopSearchDevices() {
        val handle = lDevSearchHandle
        if (handle != 0L) {
            INetSDK.StopSearchDevices(handle)
            lDevSearchHandle = 0L
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopSearchDevices()
    }

    fun startSearchDevices(): Long {
        lDevSearchHandle = INetSDK.StartSearchDevices(CB_fSearchDevicesCB { ex: DEVICE_NET_INFO_EX ->
            viewModelScope.launch {
                // Skip results whose IP bytes contain '/'
                if (ex.szIP.contains('/'.code.toByte())) {
                    return@launch
                }

                // The flow has no replay, so a result emitted while nothing collects is dropped.
                _devices.emit(ex)
            }
        })

        viewModelScope.launch {
            // The 61 iterations emit 60 down to 0, and the last one skips the delay, so the search
            // stops right after 0 is published, about 60 seconds in.
            for (i in 0..60) {
                _countdown.emit(60 - i)
                if (i == 60) {
                    stopSearchDevices()
                } else {
                    delay(1000)
                }

            }
        }

        return lDevSearchHandle
    }
}
