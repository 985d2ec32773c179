// Stand-in for the IoT cloud behind the IoT SDK (a server that commands other machines; not public):
// an in-memory cloud for the run. It starts from cloud-seed.json beside this file, or from the file
// named by the system property "iot.cloud.seed", and keeps what the app sends: accounts and the
// session, devices bound to accounts with their properties and status, aliases, alarm events,
// device messages, pictures, recordings, shares and their notices. Requests answer on one worker
// thread; without a session the answer is 401, an unknown path or service answers an error code.
package com.aliyun.iot.aep.sdk.apiclient

import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData
import com.aliyun.iot.aep.sdk.login.data.UserInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

object IoTCloud {
    const val SEED_PROPERTY = "iot.cloud.seed"
    private const val OWNED = "owned"
    /** Share states as the app reads them: -1 waiting, then 0 accepted, 1 refused, 2 cancelled. */
    private const val PENDING = -1
    /** Device keys that are the cloud's own and not listed to the app. */
    private val INTERNAL = setOf("props", "password", "gateway", "channel", "linkage", "alarmOut", "noticeMode", "namespace", "owner", "nickName")

    private class CloudError(val code: Int, message: String) : Exception(message)

    private val worker = Executors.newSingleThreadExecutor { Thread(it, "iot-cloud").apply { isDaemon = true } }
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    private lateinit var pictureBase: String
    private lateinit var countryList: JSONArray
    private lateinit var accounts: MutableList<JSONObject>
    private lateinit var devices: MutableMap<String, JSONObject>
    private lateinit var bindings: MutableList<JSONObject>
    private lateinit var events: MutableList<JSONObject>
    private lateinit var messages: MutableList<JSONObject>
    private lateinit var pictures: MutableList<JSONObject>
    private lateinit var records: MutableList<JSONObject>
    private val shares = mutableListOf<JSONObject>()
    private val userNotice = mutableMapOf<String, String>()
    private var me: JSONObject? = null

    @get:Synchronized
    var credential: IoTCredentialData? = null
        private set

    init {
        reset()
    }

    /** Back to the seed, with no one logged in. */
    @Synchronized
    fun reset() {
        val now = System.currentTimeMillis()
        val seed = JSONObject(System.getProperty(SEED_PROPERTY)?.let { File(it).readText() }
            ?: javaClass.getResourceAsStream("cloud-seed.json")!!.bufferedReader().use { it.readText() })
        pictureBase = seed.getString("pictureBase")
        countryList = seed.getJSONArray("countries")
        accounts = seed.getJSONArray("accounts").objects().toMutableList()
        devices = seed.getJSONArray("devices").objects().associateByTo(LinkedHashMap()) { it.getString("iotId") }
        bindings = devices.values.filter { it.has("owner") }.flatMap { d ->
            (listOf(d) + children(d.getString("iotId"))).map { c ->
                bindingOf(d.getString("owner"), c, 1, now).apply { c.optString("nickName").takeIf { it.isNotEmpty() }?.let { put("nickName", it) } }
            }
        }.toMutableList()
        pictures = mutableListOf()
        events = seed.getJSONArray("events").objects().onEach {
            val time = now - it.getLong("ago") * 1000
            it.put("time", time).put("eventTime", timeFormat.format(time))
            it.put("eventData", JSONObject().put("CurrentTime", it.getString("eventTime")).toString())
            it.optString("eventPicId").takeIf { id -> id.isNotEmpty() }?.let { id ->
                it.put("eventPicUrl", "$pictureBase$id.jpg").put("eventPicThumbUrl", "$pictureBase${id}_thumb.jpg")
                pictures += JSONObject().put("pictureId", id).put("iotId", it.getString("iotId")).put("time", time)
                    .put("pictureUrl", "$pictureBase$id.jpg").put("thumbUrl", "$pictureBase${id}_thumb.jpg")
            }
        }.toMutableList()
        messages = seed.getJSONArray("messages").objects().mapIndexed { i, it ->
            val time = now - it.getLong("ago") * 1000
            val at = timeFormat.format(time)
            JSONObject().put("eventCode", it.getString("eventCode")).put("iotId", it.getString("iotId"))
                .put("eventName", it.getString("eventName")).put("eventType", "alert").put("batchId", "msg-$i")
                .put("timestamp", time).put("eventBody", JSONObject().put("AlarmTime", at)
                    .put("AlarmList", it.getInt("alarmList")).put("CurrentTime", at).toString())
        }.toMutableList()
        // Recordings here are only entries with times and a made-up file name, and no video lies
        // behind them. A real camera holds the recorded files.
        records = seed.getJSONArray("records").objects().map {
            val begin = (now / 1000 - it.getLong("ago")).toInt()
            JSONObject().put("iotId", it.getString("iotId")).put("Type", it.getInt("Type")).put("BeginTime", begin)
                .put("EndTime", begin + it.getInt("length")).put("FileName", "${it.getString("iotId")}_$begin.mp4")
        }.toMutableList()
        shares.clear()
        userNotice.clear()
        me = null
        credential = null
    }

    fun post(task: Runnable) = worker.execute(task)

    fun send(request: IoTRequest, callback: IoTCallback?) = post {
        val response = answer(request)
        if (response.code == 401) IoTCredentialManageImpl.tokenInvalid()
        callback?.onResponse(request, response)
    }

    @Synchronized
    fun countries(): List<IoTSmart.Country> = countryList.objects().map {
        IoTSmart.Country().apply {
            areaName = it.getString("areaName")
            code = it.getString("code")
            domainAbbreviation = it.getString("domainAbbreviation")
            pinyin = it.getString("pinyin")
        }
    }

    @Synchronized
    fun countriesJson() = JSONArray(countryList.toString())

    /** Opens a session for the account that owns the auth code; a code no account knows gets a new account. */
    @Synchronized
    fun login(authCode: String?): Boolean {
        if (authCode.isNullOrEmpty()) return false
        me = accounts.firstOrNull { a -> a.getString("account") == authCode || a.optJSONArray("authCodes")?.strings()?.contains(authCode) == true }
            ?: JSONObject().put("identityId", "id-" + UUID.nameUUIDFromBytes(authCode.toByteArray()))
                .put("account", authCode).put("nick", authCode).also { accounts += it }
        credential = null
        return true
    }

    @Synchronized
    fun logout() {
        me = null
        credential = null
    }

    @Synchronized
    fun userInfo(): UserInfo? = me?.let { UserInfo().apply { userId = it.getString("identityId"); userNick = it.getString("nick") } }

    /** Issues the session's credential, or null with no session. */
    @Synchronized
    fun refreshCredential(): IoTCredentialData? {
        val user = me ?: return null
        return IoTCredentialData().apply {
            identity = user.getString("identityId")
            cloudUserId = identity
            // In this stub the credential is made up locally: the token and secret are fresh
            // random UUIDs and the url is a fixed loopback address. The real cloud issues these
            // from its account service.
            token = UUID.randomUUID().toString()
            accessKeyId = "ak-$identity"
            accessKeySecret = UUID.randomUUID().toString()
            isCN = IoTSmart.getCountry()?.domainAbbreviation?.let { it == "CN" } ?: true
            url = "http://127.0.0.1"
        }.also { credential = it }
    }

    /** Online: status 1, and the gateway of a channel online too. */
    @JvmStatic
    @Synchronized
    fun isOnline(iotId: String): Boolean = devices[iotId]?.let { statusOf(it) == 1 } ?: false

    /** The args of the last PTZ command the device took, as JSON; null before any. */
    @JvmStatic
    @Synchronized
    fun lastPtz(iotId: String): String? = devices[iotId]?.optJSONObject("ptz")?.toString()

    /** Length in seconds of a recording file, 0 when there is none. */
    @JvmStatic
    @Synchronized
    fun recordLength(iotId: String, fileName: String): Int =
        records.firstOrNull { it.getString("iotId") == iotId && it.getString("FileName") == fileName }
            ?.let { it.getInt("EndTime") - it.getInt("BeginTime") } ?: 0

    @Synchronized
    private fun answer(request: IoTRequest): IoTResponse {
        val user = me ?: return IoTResponse(401, null, "identity token invalid, please log in again")
        val handler = handlers[request.path] ?: return IoTResponse(404, null, "request path not found: ${request.path}")
        return try {
            IoTResponse(200, handler(user, JSONObject(request.params)), "success")
        } catch (e: CloudError) {
            IoTResponse(e.code, null, e.message)
        } catch (e: JSONException) {
            IoTResponse(400, null, "bad request: ${e.message}")
        }
    }

    private val handlers: Map<String, (JSONObject, JSONObject) -> Any?> = mapOf(
        "/uc/listBindingByAccount" to { u, p -> page(mine(u).map(::view), p) },
        "/subdevices/list" to { u, p ->
            val gateway = bound(u, p.getString("iotId")).getString("iotId")
            page(mine(u).filter { devices[it.getString("iotId")]?.optString("gateway") == gateway }.map(::view), p)
        },
        "/uc/setDeviceNickName" to { u, p -> bound(u, p.getString("iotId")).put("nickName", p.getString("nickName")); null },
        "/uc/unbindAccountAndDev" to { u, p ->
            (p.optJSONArray("iotIdList")?.strings() ?: listOf(p.getString("iotId"))).forEach { id ->
                val owned = bound(u, id).getInt(OWNED) == 1
                val scope = listOf(id) + children(id).map { it.getString("iotId") }
                bindings.removeAll { it.getString("iotId") in scope && (owned || it.getString("identityId") == idOf(u)) }
            }
            null
        },
        "/awss/time/window/user/bind" to { u, p ->
            val d = devices.values.firstOrNull {
                it.optString("productKey") == p.getString("productKey") && it.getString("deviceName") == p.getString("deviceName")
            } ?: throw CloudError(2064, "device not found or not in binding mode")
            val iotId = d.getString("iotId")
            val owner = bindings.firstOrNull { it.getString("iotId") == iotId && it.getInt(OWNED) == 1 }
            if (owner == null) bind(u, iotId, 1)
            else if (owner.getString("identityId") != idOf(u)) throw CloudError(2065, "device is bound to another account")
            JSONObject().put("iotId", iotId)
        },
        "/uc/generateShareQrCode" to { u, p ->
            val batch = newShare(u, p.getJSONArray("iotIdList").strings(), null)
            batch.put("qrKey", "THING_SHARE_" + batch.getString("batchId"))
            JSONObject().put("qrKey", batch.getString("qrKey")).put("batchId", batch.getString("batchId"))
                .put("errorOperSharingList", JSONArray())
        },
        "/uc/scanBindByShareQrCode" to { u, p ->
            val batch = shares.firstOrNull { it.optString("qrKey") == p.getString("qrKey") }
                ?: throw CloudError(2401, "share code not found")
            if (batch.getString("initiator") == idOf(u)) throw CloudError(2403, "cannot share with oneself")
            if (batch.getInt("status") != PENDING) throw CloudError(2404, "share code already used")
            accept(batch, u)
            JSONObject().put("batchId", batch.getString("batchId")).put("iotIdList", batch.getJSONArray("iotIds"))
        },
        "/uc/shareDevicesAndScenes" to { u, p ->
            val attr = p.getString("accountAttr")
            val receiver = accounts.firstOrNull { it.getString("account") == attr || it.optString("phone") == attr }
                ?: throw CloudError(2402, "account not found")
            if (receiver === u) throw CloudError(2403, "cannot share with oneself")
            val batch = newShare(u, p.getJSONArray("iotIdList").strings(), idOf(receiver))
            if (p.optBoolean("autoAccept")) accept(batch, receiver)
            JSONObject().put("batchId", batch.getString("batchId")).put("sucOperSharingList", batch.getJSONArray("iotIds"))
                .put("errorOperSharingList", JSONArray())
        },
        "/uc/getShareNoticeList" to { u, p ->
            page(shares.filter { idOf(u) == it.getString("initiator") || idOf(u) == it.optString("receiver") }
                .sortedByDescending { it.getLong("gmtCreate") }.map { notice(it, u, it.getJSONArray("iotIds").getString(0)) }, p)
        },
        "/living/user/device/shared/record/query" to { u, p ->
            val batch = share(p.getString("batchId")) { idOf(u) == it.getString("initiator") || idOf(u) == it.optString("receiver") }
            page(batch.getJSONArray("iotIds").strings().map { notice(batch, u, it) }, p)
        },
        "/uc/confirmShare" to { u, p ->
            val batch = share(p.getString("batchId")) { idOf(u) == it.optString("receiver") && it.getInt("status") == PENDING }
            if (p.getInt("agree") == 1) accept(batch, u) else batch.put("status", 1).put("gmtModified", System.currentTimeMillis())
            null
        },
        "/uc/cancelShare" to { u, p ->
            val batch = share(p.getString("batchId")) { idOf(u) == it.getString("initiator") }
            val ids = batch.getJSONArray("iotIds").strings().flatMap { listOf(it) + children(it).map { c -> c.getString("iotId") } }
            bindings.removeAll { it.getString("identityId") == batch.optString("receiver") && it.getInt(OWNED) == 0 && it.getString("iotId") in ids }
            batch.put("status", 2).put("gmtModified", System.currentTimeMillis())
            null
        },
        "/user/account/regcheck" to { _, p ->
            accounts.any { it.getString("account") == p.optString("email", "\u0000") || it.optString("phone") == p.optString("phone", "\u0000") }
        },
        "/iotx/account/modifyAccount" to { u, p ->
            p.keys().forEach { if (it != "identityId") u.put(it, p.get(it)) }
            p.optString("loginName").takeIf { it.isNotEmpty() }?.let { u.put("nick", it) }
            null
        },
        "/account/unregister" to { u, _ ->
            mine(u).filter { it.getInt(OWNED) == 1 }.map { it.getString("iotId") }.let { owned -> bindings.removeAll { it.getString("iotId") in owned } }
            bindings.removeAll { it.getString("identityId") == idOf(u) }
            shares.removeAll { it.getString("initiator") == idOf(u) || it.optString("receiver") == idOf(u) }
            accounts.remove(u)
            me = null
            credential = null
            null
        },
        "/living/message/device/notice/user/config/get" to { u, _ -> userNotice[idOf(u)] ?: "MESSAGE_AND_NOTICE" },
        "/living/message/device/notice/user/config/set" to { u, p -> userNotice[idOf(u)] = p.getString("noticeMode"); null },
        "/message/center/device/global/notice/get" to { u, p -> device(u, p).optString("noticeMode", "MESSAGE_AND_NOTICE") },
        "/message/center/device/global/notice/set" to { u, p -> device(u, p).put("noticeMode", p.getString("noticeMode")); null },
        "/thing/properties/get" to { u, p ->
            val d = device(u, p)
            p.optJSONArray("identifiers")?.strings()?.let { names ->
                JSONObject().put("data", JSONArray(namespace(d).objects().filter { it.getString("name") in names }))
            } ?: (d.optJSONObject("props") ?: JSONObject())
        },
        "/thing/properties/set" to { u, p ->
            val list = namespace(device(u, p))
            p.getJSONArray("items").objects().forEach { item ->
                val old = list.objects().indexOfFirst { it.getString("name") == item.getString("name") && it.getInt("channel") == item.getInt("channel") }
                list.put(if (old < 0) list.length() else old, item)
            }
            null
        },
        "/thing/property/timeline/get" to { u, p ->
            val prop = device(u, p).optJSONObject("props")?.optJSONObject(p.getString("identifier"))
            // In this stub a device keeps only the current value of each property, so this
            // timeline holds at most that one entry. The real cloud returns the property's
            // history.
            JSONArray().apply { if (prop != null && prop.optLong("time") in p.optLong("start")..p.optLong("end", Long.MAX_VALUE)) put(prop) }
        },
        "/thing/status/get" to { u, p -> statusOf(device(u, p)) },
        "/thing/service/invoke" to { u, p ->
            val d = device(u, p)
            if (statusOf(d) != 1) throw CloudError(9201, "device offline")
            JSONObject().put("data", service(d, p.getString("identifier"), p.optJSONObject("args") ?: JSONObject()))
        },
        "/vision/customer/event/query" to { u, p -> eventPage(listOf(device(u, p).getString("iotId")), p) },
        "/vision/customer/nvr/event/query" to { u, p ->
            val nvr = bound(u, p.getString("nvrIotId")).getString("iotId")
            eventPage(listOf(nvr) + children(nvr).map { it.getString("iotId") }, p)
        },
        "/vision/customer/event/delete/byeventids" to { u, p ->
            val iotId = device(u, p).getString("iotId")
            val ids = p.getJSONArray("eventIds").strings()
            events.removeAll { it.getString("iotId") == iotId && it.getString("eventId") in ids }
            null
        },
        "/vision/customer/nvr/event/delete/byeventids" to { u, p ->
            val nvr = bound(u, p.getString("nvrIotId")).getString("iotId")
            val scope = listOf(nvr) + children(nvr).map { it.getString("iotId") }
            p.getJSONArray("eventDeleteList").objects().forEach { item ->
                val ids = item.getJSONArray("eventIds").strings()
                events.removeAll { it.getString("iotId") == item.getString("iotId") && it.getString("iotId") in scope && it.getString("eventId") in ids }
            }
            null
        },
        "/living/device/event/timeline/get" to { u, p ->
            val iotId = device(u, p).getString("iotId")
            val limit = p.optInt("limit", 20)
            val items = messages.filter {
                it.getString("iotId") == iotId && it.getLong("timestamp") in p.optLong("start")..p.optLong("end", Long.MAX_VALUE)
            }.sortedBy { it.getLong("timestamp") }.let { if (p.optString("order") == "asc") it else it.reversed() }
            JSONObject().put("timestamp", System.currentTimeMillis())
                .put("items", JSONArray(items.drop(p.optInt("pageStart") * limit).take(limit)))
        },
        "/vision/customer/picture/trigger" to { u, p ->
            val d = device(u, p)
            if (statusOf(d) != 1) throw CloudError(9201, "device offline")
            // No picture is taken in this stub: the id is random and both URLs are built from
            // pictureBase. A real camera captures an image and uploads it.
            val id = "pic-" + UUID.randomUUID()
            pictures += JSONObject().put("pictureId", id).put("iotId", d.getString("iotId")).put("time", System.currentTimeMillis())
                .put("pictureUrl", "$pictureBase$id.jpg").put("thumbUrl", "$pictureBase${id}_thumb.jpg")
            JSONObject().put("pictureId", id)
        },
        "/vision/customer/picture/querybyids" to { u, p ->
            val ids = p.getJSONArray("pictureIdList").strings()
            JSONObject().put("pictureList", JSONArray(picturesOf(device(u, p)).filter { it.getString("pictureId") in ids }))
        },
        "/vision/customer/picture/querybytime" to { u, p ->
            JSONObject().put("pictureList", JSONArray(picturesOf(device(u, p))
                .filter { it.getLong("time") in p.optLong("startTime")..p.optLong("endTime", Long.MAX_VALUE) }))
        },
        "/vision/customer/picture/last/get" to { u, p ->
            picturesOf(device(u, p)).lastOrNull()?.getString("pictureUrl") ?: throw CloudError(2501, "no picture")
        },
    )

    /** The thing services the devices offer; outputs as the device reports them. */
    private fun service(d: JSONObject, identifier: String, args: JSONObject): JSONObject = JSONObject().apply {
        val iotId = d.getString("iotId")
        // PTZActionControl only stores its args for lastPtz, and the reboot and line services
        // return empty output and change nothing in this stub. A real device moves or restarts on
        // them.
        when (identifier) {
            "LoginPassword" -> put("LoginState", if (args.opt("PassWord") == d.opt("password")) 1 else 0)
            "DisableLinkage" -> {
                val linkage = d.optJSONArray("linkage") ?: JSONArray().also { d.put("linkage", it) }
                if (args.optInt("Action") == 1) args.getJSONArray("Params").objects().forEach { set ->
                    val channel = set.getInt("Channel")
                    if (channel != 0 && devices.values.none { it.optString("gateway") == iotId && it.optInt("channel") == channel })
                        throw CloudError(400, "no channel $channel")
                    val entry = linkage.objects().firstOrNull { it.getInt("Channel") == channel }
                        ?: JSONObject().put("Channel", channel).also { linkage.put(it) }
                    entry.put("Enable", set.getInt("Enable"))
                }
                put("Params", linkage.toString())
            }
            "AlarmChannelState" -> put("AlarmState", (d.optJSONArray("alarmOut") ?: JSONArray()).toString())
            "SetAlarmOutPutSwitch" -> d.optJSONArray("alarmOut")?.objects()?.firstOrNull { it.getInt("Channel") == args.getInt("SetChannel") }
                ?.put("State", args.getInt("ChannelPushSwitch") == 1) ?: throw CloudError(400, "no alarm output ${args.opt("SetChannel")}")
            "QueryMonthRecord" -> {
                val month = args.getString("Month")
                val cal = Calendar.getInstance().apply { clear(); set(month.take(4).toInt(), month.drop(4).toInt() - 1, 1) }
                val days = recordsOf(iotId, 99).map { Calendar.getInstance().apply { timeInMillis = it.getInt("BeginTime") * 1000L } }
                    .filter { it.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && it.get(Calendar.MONTH) == cal.get(Calendar.MONTH) }
                    .map { it.get(Calendar.DAY_OF_MONTH) }.toSet()
                put("RecordFlags", (1..cal.getActualMaximum(Calendar.DAY_OF_MONTH)).joinToString("") { if (it in days) "1" else "0" })
            }
            "QueryRecordTimeList", "QueryRecordList" -> {
                val list = recordsOf(iotId, args.optInt("Type", 99))
                    .filter { it.getInt("EndTime") > args.getInt("BeginTime") && it.getInt("BeginTime") < args.getInt("EndTime") }
                    .take(args.optInt("QuerySize", 50))
                put(if (identifier == "QueryRecordList") "RecordList" else "TimeList", JSONArray(list.map {
                    JSONObject(it.toString()).apply { remove("iotId") }
                }).toString())
            }
            "PTZActionControl" -> d.put("ptz", args)
            "Reboot", "reboot", "up2line", "SubDeviceOffice" -> Unit
            else -> throw CloudError(9200, "service not found: $identifier")
        }
    }

    private fun idOf(u: JSONObject) = u.getString("identityId")

    private fun mine(u: JSONObject) = bindings.filter { it.getString("identityId") == idOf(u) }

    private fun bound(u: JSONObject, iotId: String) =
        mine(u).firstOrNull { it.getString("iotId") == iotId } ?: throw CloudError(6205, "device $iotId is not bound to this account")

    private fun device(u: JSONObject, p: JSONObject) = devices.getValue(bound(u, p.getString("iotId")).getString("iotId"))

    private fun children(iotId: String) = devices.values.filter { it.optString("gateway") == iotId }

    private fun statusOf(d: JSONObject): Int {
        val gateway = devices[d.optString("gateway")]
        return if (gateway != null && gateway.getInt("status") != 1) gateway.getInt("status") else d.getInt("status")
    }

    private fun bindingOf(identityId: String, d: JSONObject, owned: Int, time: Long) = JSONObject()
        .put("identityId", identityId).put("iotId", d.getString("iotId")).put(OWNED, owned).put("bindTime", time)

    /** Binds the device and its channels to the account, once. */
    private fun bind(u: JSONObject, iotId: String, owned: Int) {
        (listOf(devices.getValue(iotId)) + children(iotId)).forEach { d ->
            if (mine(u).none { it.getString("iotId") == d.getString("iotId") }) bindings += bindingOf(idOf(u), d, owned, System.currentTimeMillis())
        }
    }

    /** A device as the binding list shows it to the account. */
    private fun view(b: JSONObject): JSONObject {
        val d = devices.getValue(b.getString("iotId"))
        return JSONObject().apply {
            d.keys().forEach { if (it !in INTERNAL) put(it, d.get(it)) }
            put("status", statusOf(d))
            put("subDevice", d.has("gateway"))
            put(OWNED, b.getInt(OWNED))
            put("bindTime", b.getLong("bindTime"))
            put("identityId", b.getString("identityId"))
            b.optString("nickName").takeIf { it.isNotEmpty() }?.let { put("nickName", it) }
        }
    }

    private fun page(items: List<JSONObject>, p: JSONObject): JSONObject {
        val no = p.optInt("pageNo", 1)
        val size = p.optInt("pageSize", 20)
        return JSONObject().put("total", items.size).put("pageNo", no).put("pageSize", size)
            .put("data", JSONArray(items.drop((no - 1) * size).take(size)))
    }

    private fun eventPage(iotIds: List<String>, p: JSONObject): JSONObject {
        val size = p.optInt("pageSize", 20)
        val type = p.optInt("eventType")
        val all = events.filter {
            it.getString("iotId") in iotIds && it.getLong("time") in p.getLong("beginTime")..p.getLong("endTime")
                && (type == 0 || it.getInt("eventType") == type)
        }.sortedByDescending { it.getLong("time") }
        val from = p.optInt("pageStart") * size
        return JSONObject().put("nextValid", all.size > from + size).put("nextBeginTime", p.getLong("beginTime"))
            .put("nextEndTime", all.getOrNull(from + size)?.getLong("time") ?: p.getLong("endTime"))
            .put("eventList", JSONArray(all.drop(from).take(size).map { JSONObject(it.toString()).apply { remove("time"); remove("ago") } }))
    }

    private fun newShare(u: JSONObject, iotIds: List<String>, receiver: String?): JSONObject {
        iotIds.forEach { if (bound(u, it).getInt(OWNED) != 1) throw CloudError(2405, "only the owner can share $it") }
        val now = System.currentTimeMillis()
        return JSONObject().put("batchId", UUID.randomUUID().toString()).put("initiator", idOf(u)).put("receiver", receiver)
            .put("iotIds", JSONArray(iotIds)).put("status", PENDING).put("gmtCreate", now).put("gmtModified", now)
            .also { shares += it }
    }

    private fun share(batchId: String, allowed: (JSONObject) -> Boolean) =
        shares.firstOrNull { it.getString("batchId") == batchId && allowed(it) } ?: throw CloudError(2401, "share $batchId not found")

    private fun accept(batch: JSONObject, receiver: JSONObject) {
        batch.put("receiver", idOf(receiver)).put("status", 0).put("gmtModified", System.currentTimeMillis())
        batch.getJSONArray("iotIds").strings().forEach { bind(receiver, it, 0) }
    }

    /** A share notice as one side of the share sees it. */
    private fun notice(batch: JSONObject, u: JSONObject, iotId: String): JSONObject {
        val d = devices[iotId] ?: JSONObject().put("iotId", iotId).put("deviceName", iotId)
        fun alias(id: String) = accounts.firstOrNull { idOf(it) == id }?.getString("account")
        return JSONObject().put("initiatorIdentityId", batch.getString("initiator")).put("receiverIdentityId", batch.opt("receiver"))
            .put("gmtCreate", batch.getLong("gmtCreate")).put("gmtModified", batch.getLong("gmtModified"))
            .put("targetId", iotId).put("categoryImage", d.optString("categoryImage")).put("description", "share of ${d.getString("deviceName")}")
            .put("targetType", "DEVICE").put("recordId", batch.getString("batchId") + "/" + iotId).put("batchId", batch.getString("batchId"))
            .put("deviceName", d.getString("deviceName")).put("productName", d.optString("productName"))
            .put("productImage", d.optString("productImage")).put("initiatorAlias", alias(batch.getString("initiator")))
            .put("receiverAlias", batch.optString("receiver").let(::alias)).put("isReceiver", if (batch.optString("receiver") == idOf(u)) 1 else 0)
            .put("status", batch.getInt("status")).put("batchInfo", JSONObject().put("recordCount", batch.getJSONArray("iotIds").length()))
    }

    private fun namespace(d: JSONObject) = d.optJSONArray("namespace") ?: JSONArray().also { d.put("namespace", it) }

    private fun picturesOf(d: JSONObject) = pictures.filter { it.getString("iotId") == d.getString("iotId") }.sortedBy { it.getLong("time") }

    /** Type 99 is every type. */
    private fun recordsOf(iotId: String, type: Int) =
        records.filter { it.getString("iotId") == iotId && (type == 99 || it.getInt("Type") == type) }.sortedBy { it.getInt("BeginTime") }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.strings() = (0 until length()).map { getString(it) }
}
