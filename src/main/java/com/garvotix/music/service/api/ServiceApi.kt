package com.garvotix.music.service.api

import com.garvotix.music.core.util.RemoteConfig
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the backend. The base URL is the app's own setting
 * (remote config API_URL); one OkHttp client is shared by every service.
 */
class ServiceApi(baseUrl: String = RemoteConfig.API_URL) {

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()

    fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
