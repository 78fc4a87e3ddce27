/*
 * Rewrites outgoing OkHttp requests by host name. A request carrying a host_type header gets its
 * scheme, host and port replaced by the HttpUrl that BootGuideHostValue returns for that name, may
 * gain a version query parameter, and is then passed to the wrapped factory. Requests without the
 * header, or with an unmapped name, pass through unchanged.
 */
package com.renrofen.cms

import android.text.TextUtils
import android.util.Log

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

class CallFactoryProxy(val delegate: Call.Factory) : Call.Factory {

    companion object {
        const val TAG = "CallFactoryProxy"
    }

    /**
     * Read once when the proxy is built, so CmsLibary.init must have run first or the lateinit
     * context access throws.
     */
    private var appVersion: String = BootGuideHostValue.getVersionName(CmsLibary.getContext())

    override fun newCall(request: Request): Call {
        val baseUrlName = request.header("host_type")
        if (null != baseUrlName) {
            val httpUrl: HttpUrl? = BootGuideHostValue.get(baseUrlName)
            Log.d(TAG, "newCall host_type=$baseUrlName url=${httpUrl}")
            if (null != httpUrl) {
                val builder = request.url()
                        .newBuilder()
                        .scheme(httpUrl.scheme())
                        .host(httpUrl.host())
                        .port(httpUrl.port())
                if(BootGuideHostValue.needVersionParam(baseUrlName) && !TextUtils.isEmpty(appVersion)){
                    //添加版本号参数
                    builder.addQueryParameter("version", appVersion)
                }
                val url = builder.build()
                val newRequest = request.newBuilder().url(url).build()
                return delegate.newCall(newRequest)
            }
            Log.w(TAG, "getNewUrl() return null when baseUrlName==$baseUrlName")
        }
        return delegate.newCall(request);
    }
}
