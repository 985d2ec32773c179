// Stand-in for the link SDK's thing-model switches (the SDK is not public): holds them for the run.
package com.aliyun.alink.linksdk.tmp

object TmpSdk {
    private val abilities = mutableMapOf<String, String>()

    @JvmStatic
    fun setTmpAbilityConfigMap(key: String, value: String) {
        abilities[key] = value
    }
}
