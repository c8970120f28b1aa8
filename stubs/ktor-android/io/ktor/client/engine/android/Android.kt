// Stand-in for Ktor 2's Android engine (io.ktor:ktor-client-android), which is not served at 2.x.
// It hands every request to the served OkHttp engine and, like the HttpURLConnection that the
// Android engine uses, keeps cookies in the process-wide java.net.CookieHandler.
package io.ktor.client.engine.android

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import java.net.CookieHandler
import okhttp3.CookieJar
import okhttp3.JavaNetCookieJar

object Android : HttpClientEngineFactory<OkHttpConfig> {
    override fun create(block: OkHttpConfig.() -> Unit): HttpClientEngine = OkHttp.create {
        config { cookieJar(CookieHandler.getDefault()?.let(::JavaNetCookieJar) ?: CookieJar.NO_COOKIES) }
        block()
    }
}
