// Stand-in for the IoT SDK's country letter bar (the SDK is not public).
package com.aliyun.iot.aep.sdk.page

import android.content.Context
import com.alibaba.sdk.android.openaccount.ui.widget.SiderBar

class CountrySiderBar(context: Context) : SiderBar(context)
