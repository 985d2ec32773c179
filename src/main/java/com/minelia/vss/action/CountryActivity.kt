package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.R
import com.minelia.vss.adapter.CountryAdapter
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.CountryUi
import com.minelia.vss.utils.StringUtil

/**
 * Picks the country/region of the IoT account. The choice is stored with IoTSmart.setCountry,
 * where the callers read it; the result echoes the extras it was started with ("argument1" auth
 * code, "argument2" register flag) so the caller can resume its flow.
 */
class CountryActivity : BaseActivity() {
    private lateinit var ui: CountryUi
    private val adapter = CountryAdapter()
    private val hideLetter = Runnable { ui.hideLetter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = CountryUi(this)
        setContentView(ui.root)
        ui.toolbar.setNavigationIcon(R.drawable.ic_back) { onBackPressedDispatcher.onBackPressed() }
        ui.setAdapter(adapter)
        ui.initSlideBar { letter ->
            ui.showLetter(letter)
            adapter.moveToPosition(letter)
            ui.root.removeCallbacks(hideLetter)
            ui.root.postDelayed(hideLetter, 500)
        }
        ui.setCurrentCountry(IoTSmart.getCountry()?.areaName ?: "")
        ui.setConfirm {
            val country = adapter.selection ?: return@setConfirm tipping(getString(R.string.select_country))
            IoTSmart.setCountry(country)
            setResult(RESULT_OK, Intent().putExtras(intent))
            finish()
        }
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onSucess(countries: List<IoTSmart.Country>) {
                // Ordered by the same letter the index bar and the section titles use.
                val sorted = countries.sortedBy { (if (StringUtil.isChina()) it.pinyin else it.areaName) ?: "" }
                runOnUiThread {
                    adapter.submitList(sorted) {
                        val current = IoTSmart.getCountry()
                        sorted.firstOrNull { it.code == current?.code }?.let { adapter.setSelection(it) }
                    }
                }
            }

            override fun onFail(errorCode: String, code: Int, errorMessage: String) {
                runOnUiThread { tipping(errorMessage) }
            }
        })
    }
}
