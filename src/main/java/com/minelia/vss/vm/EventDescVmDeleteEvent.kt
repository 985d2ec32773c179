/*
 * Deletes one event by the path that fits the device type. A NetDevice is deleted on the view
 * model's dispatcher, and the outcome goes out as true or false on _deleteResult. A FeiyanDevice
 * sends a LinkVisualAPI request, gateway or single-device by isGateWay, and maps the IoTResult
 * into an ApiResult. Errors then go to the matching catch handler and results go to
 * DeleteCollector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

internal suspend fun EventDescVm.deleteEvent(
    device: Equipment,
    iotId: String,
    eventItem: Event.EventItem
) {
    when (device) {
        is NetDevice -> {
            try {
                withContext(dispatcher) {
                    deleteNetEvent(eventItem)
                }
                // Reached only when deleteNetEvent returns without throwing; any Exception emits
                // false instead.
                _deleteResult.emit(true)
            } catch (e: Exception) {
                _deleteResult.emit(false)
            }
        }
        is FeiyanDevice -> {
            val flow = if (device.isGateWay) {
                // The gateway body pairs the given iotId with a one-element eventIds list.
                LinkVisualAPI.getInstance()
                    .sendRequest<IoTResult>(
                        DeleteGatewayRequest(
                            device,
                            mapOf("iotId" to iotId, "eventIds" to listOf(eventItem.eventId))
                        )
                    )
                    .map { ApiResult(it.code, it.message, it.dataJsonStr) }
                    .catch(DeleteGatewayError())
            } else {
                LinkVisualAPI.getInstance().sendRequest<IoTResult>(
                    DeleteDeviceRequest(
                        iotId, eventItem
                    )
                ).map { ApiResult(it.code, it.message, it.dataJsonStr) }
                    .catch(DeleteDeviceError())
            }
            // Nothing is sent until this collect runs the cold flow.
            flow.collect(DeleteCollector(this))
        }
    }
}
