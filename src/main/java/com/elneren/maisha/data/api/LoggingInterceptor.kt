/*
 * OkHttp interceptor that logs the request's URL, connection and headers, proceeds, then logs the
 * response URL, round-trip time and headers and returns the response unchanged.
 */
package com.elneren.maisha.data.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // chain.connection() is null when this runs as an application interceptor.
        Log.d("API_REQUEST", "Sending request ${request.url} on ${chain.connection()} \n ${request.headers}")

        val response = chain.proceed(request)
        
        Log.d("API_RESPONSE", "Received response for ${response.request.url} in ${response.receivedResponseAtMillis - response.sentRequestAtMillis}ms \n ${response.headers}")
        
        return response
    }
}
