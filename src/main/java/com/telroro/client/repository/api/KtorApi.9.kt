package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

// Account calls that change junk folder filtering and create accounts. Each one fails
// early with a LoginRequired response when the last protected access is too old, sends
// a form request otherwise, and records a fresh access time when the server reports success.
class KtorApi(private val client: HttpClient,
              private val log : Logger,
              val lastProtectedAccessTime: AtomicReference<Date>) : Api
{

	override suspend fun changeJunkFolderFilteringEnabled(accountId: Long, enabled: Boolean): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > 1800000L
		// The comparison is strict, so an access exactly 1800000 ms (30 minutes) old still goes
		// through.
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/changeJunkFolderFilteringEnabled"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			// This throws rather than returns, so callers get the LoginRequired status without any
			// request being sent.
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/changeJunkFolderFilteringEnabled")) {
			parameter("id", accountId)
			parameter("newJunkFolderFilteringEnabled", enabled)
			// The parameters were collected on the URL, so they are copied into the form body here
			// and then cleared so they are not also sent in the query string.
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	override suspend fun createAccount(userId: Long,
	                                   email: String,
	                                   password: String,
	                                   protocolName: String,
	                                   login: String,
	                                   host: String,
	                                   port: Int,
	                                   encrypted: Boolean): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > 1800000L
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/create"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/create")) {
			parameter("userId", userId)
			parameter("account.email", email)
			parameter("account.password", password)
			parameter("protocolName", protocolName)
			parameter("account.login", login)
			parameter("account.server.host", host)
			parameter("account.server.port", port)
			parameter("account.server.encrypted", encrypted)
			// The parameters move from the URL into the form body and are cleared, so the password
			// and login stay out of the query string.
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	override suspend fun createAccount(id: Long,
	                                   providerName: String,
	                                   refreshToken: String,
	                                   email: String,
	                                   accountLogin: String): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > 1800000L
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/oauth2Create"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/oauth2Create")) {
			parameter("userId", id)
			parameter("oauth2Provider", providerName)
			parameter("refreshToken", refreshToken)
			parameter("account.email", email)
			parameter("account.login", accountLogin)
			// The parameters are copied into the form body and cleared, so the refresh token is
			// not also sent in the URL.
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	// The response is returned unchanged whether or not it succeeded.
	private suspend fun <T> finishAccountCall(response: T): T
	{
		// Only a successful ApiResponse or a 2xx HttpResponse counts, and any other type is
		// treated as failure.
		val retrievedData = when(response)
		{
			is ApiResponse<*> -> response.response.success
			is HttpResponse -> response.status.isSuccess()
			else -> false
		}
		// The access time is refreshed only on success, so failed calls leave the 30 minute window
		// where it was.
		if(retrievedData)
		{
			val auth2Time = Date.now()
			log.info { "Updating last protected access time to $auth2Time" }
			lastProtectedAccessTime.set(auth2Time)
		}

		return response
	}

}
