package interceptor

import com.tools.app.utils.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each service request with the status of its reply.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        Logger.d("${request.method} ${request.url.encodedPath} -> ${response.code}")
        return response
    }
}
