/*
 * Network helpers: a converter from a Map to a JSON request body, and a lazily built OkHttpClient
 * shared within the module.
 */
package com.tools.app.net

import com.google.gson.Gson
import interceptor.RequestInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion

/**
 * Uses a fresh default Gson on each call, so the adapters in the gson package are not registered
 * here; e.g. mapOf("a" to 1) becomes {"a":1}.
 */
fun <K, V> Map<K, V>.toRequestBody(): RequestBody {
    val json = Gson().toJson(this)
    return json.toRequestBody("application/json; charset=utf-8".toMediaType())
}


/**
 * Built on first access and reused afterwards; the default lazy mode synchronizes that first
 * build.
 */
internal val okHttpClient by lazy {

    // Permits TLS 1.0 through 1.2 with all cipher suites the socket has enabled.
    val tlsSpec = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
        .allEnabledCipherSuites()
        .build()

    // Listed after the TLS spec so that plain http URLs are also allowed.
    val cleartextSpec = ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build()

    // Every request passes through RequestInterceptor, and each timeout is 30 seconds.
    OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)

        .readTimeout(30, TimeUnit.SECONDS)

        .writeTimeout(30, TimeUnit.SECONDS)

        .retryOnConnectionFailure(true)

        .connectionSpecs(listOf(tlsSpec, cleartextSpec))

        .addInterceptor(RequestInterceptor())

        .build()
}
