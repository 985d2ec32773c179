/*
 * Logout callback with empty bodies, so neither success nor failure is handled.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.login.ILogoutCallback

class SignOutLogoutCallback : ILogoutCallback {
    override fun onLogoutSuccess() {}
    override fun onLogoutFailed(code: Int, message: String) {}
}
