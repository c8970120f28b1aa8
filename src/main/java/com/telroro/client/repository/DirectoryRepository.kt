/*
 * Declares the client's suspending operations against the directory service: sign-in by password
 * or OAuth2, sign-up, user and account management, address whitelist and blacklist changes,
 * customer data, products, subscription extension and country lookup. Every member is a suspend
 * function, so callers must invoke them from a coroutine. How requests reach the server is left to
 * implementations.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.Country
import com.telroro.client.model.Customer
import com.telroro.client.model.EmailProvider
import com.telroro.client.model.GuessResult
import com.telroro.client.model.Oauth2Provider
import com.telroro.client.model.Product
import com.telroro.client.model.StartInfo
import com.telroro.client.model.StoreKitPayment
import com.telroro.client.model.User
import com.telroro.client.oauth2.Oauth2Result

interface DirectoryRepository {

    /**
     * Pairs each flow with a fixed lowercase string, for example SignUp with "signup";
     * findOauth2Provider takes one of these as its state argument.
     */
    enum class Oauth2State(val state: String) {
        CreateAccount("create-account"),
        SaveAccount("save-account"),
        SignUp("signup"),
        Test("test"),
        NoState("nostate")
    }

    suspend fun signIn(email: String, password: String)
    suspend fun signIn(oauth2Result: Oauth2Result)
    suspend fun signOut()
    suspend fun changePassword(currentPassword: String, newPassword: String, newPasswordConfirm: String)
    suspend fun resendActivationCode()
    /**
     * Only email, port and encrypted are non-null here; the other connection fields may be passed
     * as null.
     */
    suspend fun signUp(
        email: String,
        password: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean,
        protocol: String?
    ): User
    suspend fun signUp(oauth2Result: Oauth2Result): User
    suspend fun switchUser(userEmail: String?)
    suspend fun saveUser(user: User): User
    /**
     * With the default false a result obtained within the last minute may be returned;
     * forceAuthentication signs in again with the stored credentials first.
     */
    suspend fun info(refresh: Boolean = false, forceAuthentication: Boolean = false): StartInfo
    suspend fun saveAccount(account: Account, password: String?): Account
    suspend fun saveAccount(account: Account, oauth2Result: Oauth2Result): Account
    suspend fun createAccount(userId: Long, oauth2Result: Oauth2Result): Account
    suspend fun findProvider(email: String): EmailProvider?
    suspend fun findOauth2Provider(
        userId: Long?,
        accountId: Long?,
        email: String?,
        state: Oauth2State
    ): Oauth2Provider
    /**
     * Both account and email are nullable, so a guess can be requested without an existing
     * account.
     */
    suspend fun guess(
        account: Account?,
        email: String?,
        password: String?,
        login: String?,
        host: String?,
        checkEmailRegistered: Boolean
    ): GuessResult
    suspend fun createAccount(
        userId: Long,
        email: String?,
        password: String?,
        protocolName: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean
    ): Account
    suspend fun resumeAccount(account: Account): Account
    suspend fun pauseAccount(account: Account): Account
    suspend fun changeJunkFolderFilteringEnabled(account: Account, enabled: Boolean): Account
    /**
     * Unlike the other account operations, this takes only an id and returns nothing.
     */
    suspend fun deleteAccount(accountId: Long)
    /**
     * Each of these list changes returns the updated User.
     */
    suspend fun whitelist(address: String): User
    suspend fun dewhitelist(address: String): User
    suspend fun blacklist(address: String): User
    suspend fun deblacklist(address: String): User
    suspend fun saveCustomer(customer: Customer): Customer
    suspend fun listProducts(): List<Product>
    suspend fun extendSubscription(storeKitReceipt: String): StoreKitPayment
    suspend fun listCountries(): List<Country>

}
