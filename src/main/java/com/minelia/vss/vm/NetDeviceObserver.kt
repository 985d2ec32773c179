/*
 * A callback for new Feiyan device lists that posts their merge with the current net devices to
 * the owner LiveData.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice

internal class NetDeviceObserver(
    private val netDevSource: LiveData<List<NetDevice>>,
    private val owner: EquipmentCenter.EquipmentLiveData
) : (List<FeiyanDevice>) -> Unit {

    override fun invoke(devices: List<FeiyanDevice>) {
        // Nothing is posted while the net-device source has no value yet.
        netDevSource.value?.let { netDevices ->
            owner.apply {
                // Net devices are passed first, the same argument order FeiyanDeviceObserver uses.
                postValue(merge(netDevices, devices))
            }
        }
    }
}
