/*
 * Reads a page of FeiyanDevice with the app's provided Moshi, as the device list pages it. It
 * checks the paging numbers and each field of the one device.
 */
package com.minelia.vss.bean

import com.minelia.vss.di.MoshiModule
import com.minelia.vss.di.MoshiModule_ProvideMoshiFactory
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test

class DevicePageJsonTest {

    private val moshi = MoshiModule_ProvideMoshiFactory.provideMoshi(MoshiModule())

    @Test
    fun devicePageReadsAsEquipmentCenterPagesIt() {
        val page = moshi.adapter<PageData<FeiyanDevice>>(Types.newParameterizedType(PageData::class.java, FeiyanDevice::class.java))
            .fromJson("""{"total":51,"pageNo":1,"pageSize":50,"data":[{"iotId":"i1","deviceName":"d1","nickName":"Hall",
                |"nodeType":"GATEWAY","status":1,"owned":1,"bindTime":5,"productName":null,"extra":[1]}]}""".trimMargin())!!
        // 51 devices against page 1 of 50 leaves one for a further page: 51 > 1 * 50.
        assertEquals(true, page.total > page.pageNo * page.pageSize)
        val device = page.data.single()
        assertEquals(listOf("i1", "d1", "Hall", "GATEWAY"), listOf(device.iotId, device.deviceName, device.nickName, device.nodeType))
        // subDevice is absent from the JSON and must read as false. The null productName and the
        // extra array must not break the read.
        assertEquals(listOf(1, 1, 5L, false), listOf(device.status, device.owned, device.bindTime, device.subDevice))
    }
}
