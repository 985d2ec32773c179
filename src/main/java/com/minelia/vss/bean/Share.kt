/*
 * Moshi-parsed share of a device between an initiator and a receiver; shares can be merged so one
 * entry carries several batch ids and a summed record count.
 */
package com.minelia.vss.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Share(
    /** 发起人 */
    val initiatorIdentityId: String?,
    /** 接受人 */
    val receiverIdentityId: String?,
    /** 创建时间,数字格式 */
    val gmtCreate: Long,
    /** 修改时间 */
    val gmtModified: Long,
    /** 分享设备 */
    val targetId: String?,
    /** 分享设备图片 */
    val categoryImage: String?,
    /** 分享描述*/
    val description: String,
    /** 分享类型 */
    val targetType: String,
    /** 分享的ID*/
    val recordId: String?,
    /** 批量id*/
    val batchId: String,
    /** 设备名称 */
    val deviceName: String?,
    val productName: String?,
    /** 产品图片 */
    val productImage: String,
    /** 分享人的别名 */
    val initiatorAlias: String?,
    /** 分享给某人的别名 */
    val receiverAlias: String?,
    /** 是否接受方 */
    val isReceiver: Int,
    /** 分享状态 */
    var status: Int,
    //批量分享信息
    val batchInfo: BatchInfo?
) {
    /**
     * Kept out of JSON and null until the first merge.
     */
    @Json(ignore = true)
    private var batchIds: ArrayList<String>? = null

    /**
     * The first call seeds the list with this share's batchId and the other's, and later calls
     * append only the other's; ids the other share had already merged are not carried over.
     */
    fun addBatchId(newShare: Share) {
        if (batchIds == null) {
            batchIds = arrayListOf(batchId, newShare.batchId)
        } else if (batchIds != null) {
            batchIds!!.add(newShare.batchId)
        }
        // Counts of 3 and 2 give 5, and a missing count on the other share adds 0; without this
        // share's batchInfo, nothing is summed.
        if (batchInfo != null) {
            batchInfo.recordCount = (batchInfo?.recordCount ?: 0) + (newShare.batchInfo?.recordCount ?: 0)
        }
    }

    /**
     * Without any merge, this returns a fresh list holding only this share's batchId.
     */
    fun getBatchIdList() = batchIds ?: arrayListOf(batchId)

    @JsonClass(generateAdapter = true)
    class BatchInfo(
        //记录数量
        var recordCount: Int
    )
}
