package com.minelia.vss.remote.retrofit

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.logToken
import com.minelia.vss.utils.StringUtil
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor @Inject constructor(private val preference: DataStore<Preferences>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val language = StringUtil.language
        val localTimeZone = TimeZone.getDefault().id
        // addHeader appends rather than replaces, so a header already on the request is sent
        // twice.
        val builder = original.newBuilder()
            .addHeader("bundleId", "com.minelia.vss")
            .addHeader("Accept-Language", language)
            .addHeader("localTimeZone", localTimeZone)
            .addHeader("Content-Type", "application/json;charset=utf-8")
        // Blocks the OkHttp calling thread until DataStore emits; first() takes the current stored
        // value and stops collecting.
        val token = runBlocking { preference.data.map { preferences -> preferences[logToken] }.first() }
        // With no stored token, or an empty one, the request goes out without a token header.
        if(!token.isNullOrEmpty()){
            builder.addHeader("token", token)
        }
        return chain.proceed(builder.build())
    }
}
