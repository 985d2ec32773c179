/*
 * A callback for new net-device lists that posts their merge with the current Feiyan devices to
 * the owner LiveData.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice

internal class FeiyanDeviceObserver(
    private val feiyanDevSource: LiveData<List<FeiyanDevice>>,
    private val owner: EquipmentCenter.EquipmentLiveData
) : (List<NetDevice>) -> Unit {

    override fun invoke(devices: List<NetDevice>) {
        // Nothing is posted while the Feiyan source has no value yet.
        feiyanDevSource.value?.let { feiyan ->
            owner.apply {
                // postValue can be called off the main thread, and several quick posts may
                // collapse into the last one.
                postValue(merge(devices, feiyan))
            }
        }
    }
}
