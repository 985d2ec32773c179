/*
 * Stand-in for the app's account backend (the sign-in service behind remote/retrofit/ApiService).
 * A plain HTTP server on 127.0.0.1 that answers the paths ApiService declares. Accounts live in
 * memory for the run; the code "mailed" to an account is written to this server's log; uploaded
 * log lines are appended to a file; avatars are kept in a temporary folder and served back.
 * The IoT auth code handed out is the account name, which the IoT cloud stand-in signs in.
 */
package com.minelia.vss.stub.backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.SecureRandom
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AccountBackend(
    port: Int = 0,
    private val logFile: File = File(System.getProperty("java.io.tmpdir"), "vss-backend-uploads.log"),
) {
    private class Account(val account: String, var password: String, val areaCode: String?) {
        val userId = UUID.randomUUID().toString()
        val openId = UUID.randomUUID().toString()
        val apiKey = UUID.randomUUID().toString()
        val accessKeyId = UUID.randomUUID().toString()
        val accessKeySecret = UUID.randomUUID().toString()
        val createTime = Date().toString()
        var nickName: String? = null
        var picUrl: String? = null
        var pushToken: String? = null
        var installed = false
    }

    private class Failure(val code: Int, message: String) : Exception(message)

    private val accounts = ConcurrentHashMap<String, Account>()
    private val codes = ConcurrentHashMap<String, String>()
    private val verified = ConcurrentHashMap.newKeySet<String>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val stats = ConcurrentHashMap<String, Int>()
    private val avatars = Files.createTempDirectory("vss-avatars").toFile()
    private val random = SecureRandom()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun log(line: String) = println("[backend] $line")

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.startsWith("/avatar/")) {
            val file = File(avatars, path.substringAfterLast('/'))
            if (!file.isFile) return exchange.sendResponseHeaders(404, -1)
            exchange.responseHeaders.add("Content-Type", "image/jpeg")
            exchange.sendResponseHeaders(200, file.length())
            file.inputStream().use { it.copyTo(exchange.responseBody) }
            return
        }
        val text = exchange.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val body = (if (text.isBlank()) emptyMap<String, Any?>() else json.fromJson(text) as Map<String, Any?>)
            .mapValues { it.value?.toString() }
        val session = exchange.requestHeaders.getFirst("token")?.let { sessions[it] }
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
        val result = try {
            route(path, body, session, host) ?: return exchange.sendResponseHeaders(404, -1)
        } catch (e: Failure) {
            mapOf("resultCode" to e.code, "resultMessage" to e.message)
        }
        val bytes = json.toJson(result).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(data: Any? = "ok", vararg extra: Pair<String, Any?>) =
        mapOf("resultCode" to 200, "resultMessage" to "ok", "resultData" to data) + extra

    private fun Map<String, String?>.need(key: String) =
        this[key]?.takeIf { it.isNotBlank() } ?: throw Failure(400, "$key is missing")

    private fun account(name: String?) = accounts[name] ?: throw Failure(404, "no such account: $name")

    private fun signedIn(name: String?, password: String) =
        account(name).also { if (it.password != password) throw Failure(401, "wrong password") }

    private fun verifiedFor(name: String) {
        if (!verified.remove(name)) throw Failure(403, "the code of $name is not confirmed")
    }

    private fun user(a: Account) = mapOf("userId" to a.userId, "email" to a.account, "loginAccount" to a.account,
        "loginName" to (a.nickName ?: a.account), "picUrl" to a.picUrl, "phoneAreaCode" to a.areaCode,
        "businessAreaCode" to a.areaCode, "createTime" to a.createTime, "status" to 1)

    private fun endSessions(name: String) = sessions.values.removeAll(setOf(name))

    private fun newCode() = (100000 + random.nextInt(900000)).toString()

    private fun route(path: String, body: Map<String, String?>, session: String?, host: String): Map<String, Any?>? =
        when (path) {
            "/user/check" -> body.need("account").let {
                if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it)) throw Failure(400, "$it is no e-mail address")
                if (accounts.containsKey(it)) throw Failure(409, "$it is already registered") else ok()
            }
            "/code/send" -> body.need("account").let {
                codes[it] = newCode()
                log("code for $it: ${codes[it]}")
                ok()
            }
            "/code/check" -> body.need("account").let {
                if (codes[it] == null || codes[it] != body["code"]) throw Failure(403, "wrong code")
                codes.remove(it)
                verified.add(it)
                ok()
            }
            "/user/register" -> body.need("account").let {
                if (accounts.containsKey(it)) throw Failure(409, "$it is already registered")
                verifiedFor(it)
                accounts[it] = Account(it, body.need("password"), body["areaCode"])
                log("registered $it")
                ok()
            }
            "/user/forget" -> account(body["account"]).let {
                verifiedFor(it.account)
                it.password = body.need("password")
                endSessions(it.account)
                ok()
            }
            "/user/login" -> signedIn(body["account"], body.need("password")).let {
                val token = UUID.randomUUID().toString()
                sessions[token] = it.account
                ok(mapOf("apiKey" to it.apiKey, "authCode" to it.account, "token" to token, "phoneAreaCode" to it.areaCode),
                    "userId" to it.userId, "sessionId" to token)
            }
            "/user/authCode" -> signedIn(body["account"], body.need("password")).let { ok(it.account) }
            "/user/info" -> account(body["account"]).let {
                ok(user(it), "accessKeyId" to it.accessKeyId, "accessKeySecret" to it.accessKeySecret,
                    "token" to sessions.entries.firstOrNull { s -> s.value == it.account }?.key,
                    "isCN" to (it.areaCode == "86"), "cloudUserId" to it.userId)
            }
            "/user/update" -> account(body["account"]).let {
                body["nickName"]?.takeIf { name -> name.isNotBlank() }?.let { name -> it.nickName = name }
                val cover = body["coverBase64"]
                if (!cover.isNullOrEmpty()) {
                    val name = File(body["coverTitle"] ?: "${it.userId}.jpg").name
                    File(avatars, name).writeBytes(Base64.getMimeDecoder().decode(cover))
                    it.picUrl = "http://$host/avatar/$name"
                }
                ok(user(it))
            }
            "/user/password" -> signedIn(body["account"], body.need("oldPassword")).let {
                it.password = body.need("newPassword")
                endSessions(it.account)
                ok()
            }
            "/user/signOut" -> account(body["account"]).let {
                if (it.pushToken == body["pushToken"]) it.pushToken = null
                endSessions(it.account)
                ok()
            }
            "/user/unregister" -> account(body["account"]).let {
                accounts.remove(it.account)
                endSessions(it.account)
                log("unregistered ${it.account}")
                ok()
            }
            "/user/pushToken" -> account(body["account"]).let {
                it.pushToken = body.need("pushToken")
                log("push token of ${it.account}: ${it.pushToken}")
                ok()
            }
            "/user/openId" -> ok(account(session ?: throw Failure(401, "not signed in")).openId)
            "/user/installed" -> body.need("openId").let { id ->
                val a = accounts.values.firstOrNull { it.openId == id } ?: throw Failure(404, "no such open id")
                a.installed = true
                ok()
            }
            "/stat/record" -> body.need("code").let {
                log("stat $it: ${stats.merge(it, 1, Int::plus)}")
                ok()
            }
            "/log/upload" -> body.need("log").let {
                synchronized(logFile) { logFile.appendText("${Date()}\t${session ?: "-"}\t$it\n") }
                ok()
            }
            // The stand-in holds no event-type catalogue; the app then uses its own.
            "/event/alert", "/event/device" -> ok(emptyList<Any>())
            else -> null
        }

    companion object {
        /**
         * Starts the stand-in on the port given as the first argument (8080 when none; 0 picks a free
         * one) and keeps it running.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = AccountBackend(args.firstOrNull()?.toInt() ?: 8080).start()
            println("[backend] listening on ${backend.url}; uploaded logs go to ${backend.logFile}")
            println("[backend] point the app at it with -Dvss.api.url=${backend.url}")
        }
    }
}
