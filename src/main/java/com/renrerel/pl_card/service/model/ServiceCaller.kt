package com.renrerel.pl_card.service.model

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.mideto.remittance.network.RestClient
import com.renrerel.pl_card.TCOPlCard
import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.model.APIResult
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * One call to the remote card service: the request is posted as JSON to path under the app's
 * server address (RestClient.getServerUrl()), with the module credentials from
 * TCOPlCard.initializeModule as HTTP basic authorization and the trade id in the "tradeUid"
 * header. The service answers an APIResult whose code is a ResponseCode CODE; convert turns its
 * data into the call's result.
 *
 * Either ServiceCaller.call(caller).await(ms) waits for the outcome, or enqueue(callback) hands
 * it to callback on the main thread.
 */
abstract class ServiceCaller<T>(
    private val path: String,
    private val request: Any,
    private val tradeUid: String
) {
    private var future: Future<ServiceCallResult<T>>? = null

    /**
     * Turns an OK answer into the call's result.
     */
    protected abstract fun convert(apiResult: APIResult<JsonElement?>): T

    private fun execute(): ServiceCallResult<T> {
        return try {
            val httpRequest = Request.Builder()
                .url(RestClient.getServerUrl() + path)
                .header("Authorization", Credentials.basic(TCOPlCard.API_USER_NAME, TCOPlCard.API_USER_PWD))
                .header("tradeUid", tradeUid)
                .post(gson.toJson(request).toRequestBody(JSON))
                .build()
            val body = client.newCall(httpRequest).execute().use { it.body?.string() }
            val apiResult: APIResult<JsonElement?>? = body?.let { gson.fromJson(it, apiResultType) }
            if (apiResult == null) {
                val code = ResponseCode.FATAL_SERVER_RESPONSE
                ServiceCallResult(null, ServiceException(code, null, code.MSG), code, null, code.MSG)
            } else {
                val code = ResponseCode.fromCode(apiResult.code)
                if (code == ResponseCode.OK) {
                    ServiceCallResult(convert(apiResult), null, code, apiResult.additionalCode, apiResult.message)
                } else {
                    ServiceCallResult(null, ServiceException(code, apiResult.additionalCode, apiResult.message),
                        code, apiResult.additionalCode, apiResult.message)
                }
            }
        } catch (e: Exception) {
            val code = ResponseCode.FATAL_SERVER_RESPONSE
            ServiceCallResult(null, ServiceException(code, null, e.message ?: code.MSG), code, null, e.message ?: code.MSG)
        }
    }

    /**
     * Waits at most timeoutMillis for the call started by ServiceCaller.call.
     */
    fun await(timeoutMillis: Long): ServiceCallResult<T> {
        return future!!.get(timeoutMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs the call in the background and gives its outcome to callback on the main thread.
     */
    fun enqueue(callback: (ServiceCallResult<T>) -> Unit) {
        executor.execute {
            val result = execute()
            mainHandler.post { callback(result) }
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
        private val apiResultType = TypeToken.getParameterized(APIResult::class.java, JsonElement::class.java).type
        private val client = OkHttpClient()
        private val executor: ExecutorService = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Starts the call in the background; await gives its outcome.
         */
        fun <T> call(caller: ServiceCaller<T>): ServiceCaller<T> {
            caller.future = executor.submit(Callable { caller.execute() })
            return caller
        }

        /**
         * Reads an answer's data as the given class.
         */
        fun <D> dataOf(apiResult: APIResult<JsonElement?>, type: Class<D>): D {
            return gson.fromJson(apiResult.data, type)
        }
    }
}
