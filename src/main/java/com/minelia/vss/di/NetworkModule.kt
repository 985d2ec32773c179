/*
 * Builds the HTTP stack in dependency order: first the "api" OkHttpClient, then the Retrofit that
 * uses it, then ApiService created from that Retrofit. All three are singletons. The client takes
 * the preferences DataStore only to pass it to HeaderInterceptor. This module also provides
 * Dispatchers.IO as the shared CoroutineContext.
 */
package com.minelia.vss.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.remote.retrofit.ApiService
import com.minelia.vss.remote.retrofit.HeaderInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    /**
     * Connect and write timeouts are 10 minutes, while the read timeout keeps OkHttp's default.
     * The pool keeps up to 8 idle connections for 60 seconds each.
     */
    @Singleton
    @Provides
    @Named("api")
    fun provideOkhttp(preferences: DataStore<Preferences>): OkHttpClient {
        // Application interceptors run in the order they are added, so this logger sees each
        // request before HeaderInterceptor changes it. At level NONE it logs nothing.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE

        //添加一个okhttp连接池
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(HeaderInterceptor(preferences))
            .connectTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .connectionPool(ConnectionPool(8, 60L, TimeUnit.SECONDS))
            .build()
    }

    /**
     * The "api" qualifier pairs this Retrofit with the "api" client above.
     * The system property "vss.api.url", when set, points it at another backend.
     */
    @Singleton
    @Provides
    @Named("api")
    fun provideRetrofit(@Named("api") okHttpClient: OkHttpClient): Retrofit {
        // MoshiConverterFactory.create() builds its own Moshi, so adapters added to the Moshi from
        // MoshiModule do not apply to this Retrofit.
        return Retrofit.Builder().client(okHttpClient).baseUrl(System.getProperty("vss.api.url", "https://api.example"))
            .addConverterFactory(MoshiConverterFactory.create()).build()
    }

    @Singleton
    @Provides
    fun provideApiService(@Named("api") retrofit: Retrofit): ApiService {
        // Retrofit creates a proxy that implements the ApiService interface, and every injection
        // point shares this one instance.
        return retrofit.create(ApiService::class.java)
    }

    /**
     * Any class that asks for a plain CoroutineContext receives Dispatchers.IO.
     */
    @Singleton
    @Provides
    fun provideCoroutineContext(): CoroutineContext = Dispatchers.IO
}
