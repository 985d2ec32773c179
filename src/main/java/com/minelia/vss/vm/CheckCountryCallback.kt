/*
 * Receives the SDK country list for one login attempt and writes the matching country into a
 * shared Ref that the caller keeps. A failed fetch launches a failure step in the view model
 * scope.
 */
package com.minelia.vss.vm

import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.IoTSmart
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** Picks the country matching the phone area code, then continues the login through the Ali SDK. */
class CheckCountryCallback(
    private val country: Ref.ObjectRef<IoTSmart.Country>,
    private val vm: LoginVM,
    private val authCode: String,
    private val areaCode: String,
) : IoTSmart.ICountryListGetCallBack {

    override fun onFail(errorCode: String, code: Int, errorMessage: String) {
        vm.viewModelScope.launch { LoginVMCheckCountry1OnFail1(vm, authCode)(this) }
    }

    override fun onSucess(data: List<IoTSmart.Country>) {
        country.element = data.find { it.code == areaCode }
        // If no country's code equals the area code, login does not continue; a failure coroutine
        // runs in the view model scope instead.
        if (country.element == null) vm.viewModelScope.launch { LoginVMCheckCountry1OnSucess2(vm, authCode)(this) }
        else vm.loginFromAliSDK(authCode)
    }
}
