/*
 * Declares fields shared by response types, and isLoginError is true only for a LoginRequired or
 * LoginFailed status.
 */
package com.telroro.client.model

interface Response {
    val auth: String?
    val message: String?
    val loginStatus: LoginStatus?

    fun isLoginError(): Boolean =
        loginStatus == LoginStatus.LoginRequired || loginStatus == LoginStatus.LoginFailed
    val success: Boolean
    val errors: List<Error>

    /**
     * A status of OK or null does not count as a login error.
     */
    enum class LoginStatus {
        OK, LoginRequired, LoginFailed
    }
}
