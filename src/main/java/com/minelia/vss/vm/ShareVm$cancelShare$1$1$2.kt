/*
 * Turns a failure caught in a cancel-share flow into an IoTResult.Error emitted to that flow's
 * collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.FlowCollector

 internal class CancelShareCatch(
	private val collector: FlowCollector<IoTResult>,
	private val e: Throwable
) {

	suspend fun run() {
		collector.emit(IoTResult.Error(e))
	}
}
