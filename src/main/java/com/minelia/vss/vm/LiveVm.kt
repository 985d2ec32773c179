/*
 * Backs a live-video screen by sending camera commands (pan/tilt, alarm output read and write,
 * cover snapshot, two-way talk) to one of two device APIs. The API is chosen by the type of
 * playData's device: FeiyanDevice goes through apiV1 and NetDevice through apiV2. Blocking SDK,
 * file and talk calls are moved onto the injected dispatcher. Alarm states reach observers through
 * states, while setOutputData reports its outcome through a callback. A single Talker is created
 * on the first startTalk and reused by later calls.
 */
package com.minelia.vss.vm

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.AlarmState
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import com.minelia.vss.bean.Video
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.taker.ITalk
import com.minelia.vss.player.taker.Talker
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.utils.FileUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

@HiltViewModel
class LiveVm @Inject constructor(val app: Application) : AndroidViewModel(app) {
    /**
     * Context that withContext uses for blocking NetDevice SDK calls, file IO and Talker calls.
     */
    @Inject
    lateinit var dispatcher: CoroutineContext

    @Inject
    lateinit var database: AppDatabase

    @Inject
    lateinit var moshi: Moshi

    private val apiV1 = LinkVisualAPI.getInstance()
    private val apiV2 = NetSDKIotApi.getInstance()

    /**
     * Must be set before cloud, getOutputData or setOutputData are called; while it or its device
     * is null, those calls do nothing.
     */
    var playData: Video.Data? = null
    private var talker: Talker? = null


    /**
     * For FeiyanDevice, errors are swallowed by an empty handler. For NetDevice, iotId is not
     * used: the device's login handle and current channel are used instead, and the arguments are
     * passed in type, action, step order.
     */
    fun cloud(iotId: String, type: Int, step: Int, action: Int) {
        playData?.device?.let {
            when (it) {
                is FeiyanDevice -> viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                    apiV1.sendRequest2 {
                        apiV1.ptzActionControl(iotId, type, step, action, it)
                    }
                }

                is NetDevice -> viewModelScope.launch {
                    withContext(dispatcher) {
                        apiV2.setPTZControl(it.loginHandle, it.currentChan, type, action, step)
                    }
                }
            }
        }
    }

    /**
     * Lazy because moshi is field-injected after construction, so reading it in a plain property
     * initializer would fail before injection.
     */
    private val alarmAdapter: JsonAdapter<List<AlarmState>> by lazy {
        val type =
            Types.newParameterizedType(List::class.java, AlarmState::class.java)
        moshi.adapter<List<AlarmState>>(type)
    }

    private val _states = MutableLiveData<List<AlarmState>>()
    val states: LiveData<List<AlarmState>> = _states

    fun getOutputData() {
        if (playData == null) return
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            when (val device = playData!!.device) {
                is FeiyanDevice -> {
                    val result =
                        apiV1.sendRequest2 {
                            apiV1.queryChannelState(device.mParentEquipmentId, it)
                        }
                    // Expects data.AlarmState to be a JSON string holding an array. Any parse
                    // failure is caught and leaves states unchanged.
                    if (result.isSuccess) {
                        try {
                            val data =
                                JSONObject(result.dataJsonStr!!).getJSONObject("data")
                                    .getString("AlarmState")
                            _states.value = alarmAdapter.fromJson(data)
                        } catch (e: Exception) {
                        }
                    }
                }

                is NetDevice -> {
                    val handle = device.loginHandle
                    // A zero handle skips the query, and states keeps its previous value.
                    if (handle != 0L) {
                        val chnStates = withContext(dispatcher) {
                            apiV2.getAlarmOutputChnState(handle)
                        }
                        // SDK state 1 maps to true and any other value to false, keeping the
                        // index; for example {state=1, index=2} becomes AlarmState(true, 2). A
                        // null list leaves states unchanged.
                        val alarmData: List<AlarmState>? = chnStates?.let { list ->
                            list.map { state ->
                                AlarmState(state.state == 1, state.index)
                            }
                        }
                        if (alarmData != null)
                            _states.value = alarmData
                    }
                }
            }
        }
    }

    /**
     * end gets true only for a Feiyan response code of 200, or the boolean returned by the
     * NetDevice SDK; any exception gives false. If playData or its device is null, end is never
     * called.
     */
    fun setOutputData(state: SetAlarmOutPutSwitch, end: (Boolean) -> Unit) {
        playData?.device?.let { device ->
            when (device) {
                is FeiyanDevice -> {
                    viewModelScope.launch(CoroutineExceptionHandler { _, _ -> end(false) }) {
                        apiV1.sendRequest {
                            apiV1.setChannelState(device.mParentEquipmentId, state, it)
                        }
                            .map { result -> result.code == 200 }
                            .catch { emit(false) }
                            .collect { result -> end(result) }
                    }
                }

                is NetDevice -> {
                    viewModelScope.launch(CoroutineExceptionHandler { _, _ -> end(false) }) {
                        end(withContext(dispatcher) {
                            apiV2.setAlarmOutputChnState(device.loginHandle, state.setChannel, state.channelPushSwitch)
                        })
                    }
                }
            }
        }
    }


    /**
     * Does nothing when the player has no source id. The cover file name is derived from that id.
     */
    fun snap(player: IVideoView2) {
        val id = player.source?.id ?: return
        viewModelScope.launch {
            withContext(dispatcher) {
                var bitmap: Bitmap? = null
                try {
                    val dir = FileUtil.getCoverFileDir(app.applicationContext)
                    val fileName = FileUtil.getCoverFileName(id)
                    val file = File(dir, fileName)
                    if (file.exists()) {
                        val lastTime = System.currentTimeMillis() - file.lastModified()
                        // Within 120000 ms of the last write, a non-empty cover is kept: one
                        // modified 90 s ago is left as is. An empty file from that window is
                        // deleted and shot again, and anything older is overwritten.
                        if (lastTime < 2 * 60_000) {
                            // 两分钟内已有非空封面则不再截图
                            if (file.length() != 0L)
                                return@withContext
                            file.delete()
                        }
                    }

                    // 返回bitmap实时快照
                    bitmap = player.snapShot()
                    // 获取文件输出流
                    FileOutputStream(file).use { outputStream ->
                        // 将bitmap转换JPEG，并以100质量保存到文件输出流中
                        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.flush()
                    }
                } catch (e: FileNotFoundException) {
                    e.message
                } finally {
                    // Runs on both success and failure, so the snapshot's pixel memory is freed
                    // once it has been compressed or the write has failed.
                    bitmap?.recycle()
                }
            }
        }
    }

    /**
     * The listener is attached only when the Talker is first created; later calls point the
     * existing Talker at the new device and keep the first listener.
     */
    fun startTalk(data: Video.Data, listener: ITalk.OnTalkListener) {
        if (talker == null) {
            talker = Talker(data.device)
            talker?.setOnTalkListener(listener)
        } else {
            talker?.setTalker(data.device)
        }
        viewModelScope.launch {
            withContext(dispatcher) {
                talker?.startTalk()
            }
        }
    }

    fun isTalking(): Boolean {
        // Returns false before any talk has been started.
        return talker?.isTalking() ?: false
    }

    fun stopTalk() {
        viewModelScope.launch {
            withContext(dispatcher) {
                talker?.stopTalk()
            }
        }
    }

    fun releaseTalkSource() {
        // Runs on the caller's thread, unlike startTalk and stopTalk, which run on dispatcher.
        talker?.release()
    }
}
