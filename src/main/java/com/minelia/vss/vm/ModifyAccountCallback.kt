/*
 * Wraps a profile update as a function that takes an IoTCallback, so the callback can be supplied
 * later. Invoking it sends the stored picture, email, login name, area code and phone number with
 * the identity. It throws if resultData is null.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.User
import com.minelia.vss.remote.iot.LinkVisualAPI

class ModifyAccountCallback(
    private val userInfo: ApiResult<User>,
    private val identity: String,
) : (IoTCallback) -> Unit {
    override fun invoke(callBack: IoTCallback) {
        LinkVisualAPI.getInstance().modifyAccount(
            userInfo.resultData!!.picUrl,
            userInfo.resultData!!.email,
            userInfo.resultData!!.loginName,
            userInfo.resultData!!.phoneAreaCode,
            userInfo.resultData!!.phoneNumber,
            identity,
            callBack
        )
    }
}
