/*
 * After a successful cancel result, rewrites _shareList so each initiated section whose id is in
 * batchIds gets CANCELED status, leaving the received half untouched.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.ShareSection

 internal class CancelShareCollect(private val vm:ShareVm, private val batchIds:List<String>) {

	fun run(it: IoTResult) {
		{ result: IoTResult ->
			if (result.isSuccess()) {
				vm._shareList.value?.run {
					this.first.toMutableList().let { initiated ->
						initiated.forEach { section ->
							if (section.id in batchIds && section is ShareSection.Initiator) {
								// The section is rebuilt from a copied share, and the copy of the
								// list, not the live value, is edited before being posted.
								initiated[initiated.indexOf(section)] = ShareSection.Initiator(
									section.share.copy(
										status = ShareSection.CANCELED
									)
								)
							}
						}
						Pair(initiated, this.second)
					}
				}?.let {
					vm._shareList.value = it
				}
			}
		}(it)
	}
}
