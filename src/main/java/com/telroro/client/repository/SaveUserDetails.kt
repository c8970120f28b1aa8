/*
 * Saves a user's profile and preference flags through api.saveUser, reading names and email from
 * User and the report and filter settings from user.preferences.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

internal suspend fun RepositoryImpl.saveUserDetails(
    user: User
): ApiResponse<DataResponse<User>> {
    // A null id or preferences throws NullPointerException before the request;
    // newsletterFilterEnabled is read from the user itself, not from preferences.
    return api.saveUser(
        id = user.id!!,
        email = user.email,
        login = user.login,
        firstName = user.firstName,
        lastName = user.lastName,
        reportIntervalOption = user.preferences!!.reportIntervalOption,
        newsletterFilterEnabled = user.newsletterFilterEnabled,
        serverBlacklistFilterEnabled = user.preferences!!.serverBlacklistFilterEnabled,
        headerBlacklistFilterEnabled = user.preferences!!.headerBlacklistFilterEnabled,
        notificationsEnabled = user.preferences!!.notificationsEnabled
    )
}
