/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which RetrofitUtils turns into a
 * working client; every method returns an RxJava Observable that runs its request when subscribed
 * and decodes the JSON reply with Gson into the named response model. Methods marked
 * FormUrlEncoded send their Field values as a form body, and the others put their Query values in
 * the URL, where Retrofit drops null values. So boxed Double, Integer and String arguments passed
 * as null are left out of the request, while primitive booleans and ints are always sent. The
 * paths start with a slash, so Retrofit resolves them against the root of the base URL's host. No
 * method takes a session token; beyond its own parameters a request carries only the cookies that
 * RetrofitUtils' shared jar holds.
 */
package se.galdabex.upskido.android.network;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import se.galdabex.upskido.android.models.LoginResponse;
import se.galdabex.upskido.android.models.SignUpResponse;
import se.galdabex.upskido.android.models.messageModel.MessageResponse;
import se.galdabex.upskido.android.models.messageModel.MessagesResponse;
import se.galdabex.upskido.android.models.providerModel.ProviderResponse;
import se.galdabex.upskido.android.models.serverModel.ServerResponse;
import se.galdabex.upskido.android.models.userModel.UserResponse;

/**
 * Calls for sign-up, login, server lookup, account management, messages, user settings and address
 * lists, grouped by the inline comments.
 */
public interface RetrofitApi {
    //sign up
    @FormUrlEncoded
    @POST("/api/signup/byAccount")
    Observable<SignUpResponse> signUpWithEmail(@Field("email") String email,
                                               @Field("accountLogin") String accountLogin,
                                               @Field("host") String host,
                                               @Field("port") String port,
                                               @Field("encrypted") String encrypted,
                                               @Field("password") String password,
                                               @Field("protocolName") String protocolName,
                                               @Field("userTimeZone") String userTimeZone,
                                               @Field("formatLocale") String formatLocale,
                                               @Field("textLocale") String textLocale,
                                               @Field("campaign") String campaign);

    /**
     * Signs up with an OAuth2 provider by posting the refresh token and email already obtained
     * from it, rather than the mail server details that signUpWithEmail needs.
     */
    @FormUrlEncoded
    @POST("/api/signup/byOauth2")
    Observable<SignUpResponse> signUpByOutlook(@Field("oauth2Provider") String oauth2Provider,
                                               @Field("state") String state,
                                               @Field("refreshToken") String refreshToken,
                                               @Field("email") String email);

    /**
     * Exchanges an OAuth2 authorization code for a new sign-up; createAccountByGoogle hits this
     * same path with userId and account.login added.
     */
    @GET("/api/oauth2/authorize")
    Observable<SignUpResponse> signUpByGoogle(@Query("providerName") String providerName,
                                              @Query("state") String state,
                                              @Query("code") String code);

    //login
    @FormUrlEncoded
    @POST("/api/members/login")
    Observable<LoginResponse> loginByEmail(@Field("userName") String userName,
                                           @Field("password") String password);

    /**
     * Logs in by sending an ID token in the query string, and jsonResponse is sent as the text
     * true or false.
     */
    @GET("/api/oauth2/authorizeWithToken")
    Observable<LoginResponse> loginByGoogle(@Query("email") String email,
                                            @Query("idToken") String idToken,
                                            @Query("state") String state,
                                            @Query("providerName") String providerName,
                                            @Query("jsonResponse") boolean jsonResponse);

    /**
     * Same path as loginByGoogle, but it is a POST whose form body carries a refresh token instead
     * of an ID token.
     */
    @FormUrlEncoded
    @POST("/api/oauth2/authorizeWithToken")
    Observable<LoginResponse> loginByOutlook(@Field("email") String email,
                                             @Field("refreshToken") String refreshToken,
                                             @Field("state") String state,
                                             @Field("providerName") String providerName,
                                             @Field("jsonResponse") boolean jsonResponse);

    //server
    @FormUrlEncoded
    @POST("/api/server/guess")
    Observable<ServerResponse> getServerInfo(@Field("email") String email,
                                             @Field("password") String password,
                                             @Field("checkEmailRegistered") boolean checkEmailRegistered,
                                             @Field("type") String type);

    //account
    @FormUrlEncoded
    @POST("/api/members/account/remote/create")
    Observable<UserResponse> createAccount(@Field("userId") String userId,
                                           @Field("account.email") String accountEmail,
                                           @Field("account.login") String accountLogin,
                                           @Field("account.server.host") String accountServerHost,
                                           @Field("account.server.port") String accountServerPort,
                                           @Field("account.server.encrypted") String accountServerEncrypted,
                                           @Field("account.password") String accountPassword,
                                           @Field("protocolName") String protocolName);

    /**
     * Takes the same form keys as createAccount and differs only in its path; dotted names such as
     * account.server.host are sent literally as the form keys.
     */
    @FormUrlEncoded
    @POST("/api/members/account/remote/save")
    Observable<UserResponse> saveEmailAccount(@Field("userId") String userId,
                                              @Field("account.email") String accountEmail,
                                              @Field("account.login") String accountLogin,
                                              @Field("account.server.host") String accountServerHost,
                                              @Field("account.server.port") String accountServerPort,
                                              @Field("account.server.encrypted") String accountServerEncrypted,
                                              @Field("account.password") String accountPassword,
                                              @Field("protocolName") String protocolName);

    /**
     * Reuses the authorize endpoint of signUpByGoogle, adding userId and account.login so the code
     * is tied to an existing user rather than a new sign-up.
     */
    @GET("/api/oauth2/authorize")
    Observable<SignUpResponse> createAccountByGoogle(@Query("userId") String userId,
                                                     @Query("providerName") String providerName,
                                                     @Query("state") String state,
                                                     @Query("code") String code,
                                                     @Query("account.login") String accountLogin);

    /**
     * Adds a mailbox linked through OAuth2 to an existing user, using a refresh token instead of a
     * password and server settings.
     */
    @FormUrlEncoded
    @POST("/api/members/account/remote/oauth2Create")
    Observable<SignUpResponse> createAccountByOutlook(@Field("userId") String userId,
                                                      @Field("oauth2Provider") String oauth2Provider,
                                                      @Field("refreshToken") String refreshToken,
                                                      @Field("account.email") String accountEmail,
                                                      @Field("account.login") String accountLogin);

    /**
     * Updates an existing OAuth2 account named by id, whereas createAccountByOutlook has no id
     * because it creates one.
     */
    @FormUrlEncoded
    @POST("/api/members/account/remote/oauth2Save")
    Observable<SignUpResponse> saveOauthAccount(@Field("id") String id,
                                                @Field("userId") String userId,
                                                @Field("oauth2Provider") String oauth2Provider,
                                                @Field("refreshToken") String refreshToken,
                                                @Field("account.email") String email,
                                                @Field("state") String state);

    /**
     * Changes state through a GET; only the account id is sent.
     */
    @GET("/api/members/account/delete")
    Observable<UserResponse> deleteAccount(@Query("id") String id);

    /**
     * Suspends the account with the given id, and resumeAccount reverses this through the same
     * single-id call.
     */
    @GET("/api/members/account/suspend")
    Observable<UserResponse> pauseAccount(@Query("id") String id);

    /**
     * Resumes the account with the given id after pauseAccount.
     */
    @GET("/api/members/account/resume")
    Observable<UserResponse> resumeAccount(@Query("id") String id);

    //messages
    @GET("/api/members/message/list")
    Observable<MessagesResponse> getMessages(@Query("onlyUncertain") boolean onlyUncertain,
                                             @Query("showReported") boolean showReported,
                                             @Query("showDelivered") boolean showDelivered,
                                             @Query("archived") boolean archived,
                                             @Query("okConfidence.min") Double okConfidenceMin,
                                             @Query("spamConfidence.min") Double spamConfidenceMin,
                                             @Query("startIndex") Integer startIndex,
                                             @Query("maxItems") Integer maxItems,
                                             @Query("accountId") String accountId,
                                             @Query("okConfidence.max") Double okConfidenceMax,
                                             @Query("spamConfidence.max") Double spamConfidenceMax,
                                             @Query("searchParam") String searchKeyword,
                                             @Query("classifications") List<String> classifications);

    /**
     * Reclassifies one message, with every argument in the query string and no body; the primitive
     * types mean all three are always sent.
     */
    @POST("/api/members/message/report")
    Observable<MessageResponse> changeMessageType(@Query("messageId") long messageId,
                                                  @Query("category") String category,
                                                  @Query("doRelease") boolean doRelease);

    /**
     * Takes the message id as a String, whereas changeMessageType takes a long, so callers
     * convert.
     */
    @POST("/api/members/message/content")
    Observable<MessageResponse> getMessageContent(@Query("messageId") String messageId);

    /**
     * Empties messages, with the archived flag sent as true or false to say which set is meant.
     */
    @POST("/api/members/message/empty")
    Observable<MessageResponse> clearMessages(@Query("archived") boolean archived);

    /**
     * Sends one String under the plural key messageIds, and Retrofit passes it unchanged as a
     * single query value.
     */
    @POST("/api/members/message/batchDelete")
    Observable<MessageResponse> clearMessage(@Query("messageIds") String messageId);

    //user
    @GET("/api/members/info")
    Observable<UserResponse> getUser();

    /**
     * Saves customer and invoice fields through a GET, so they go in the query string; an empty
     * string is still sent as a key with no value.
     */
    @GET("/api/members/customer/save")
    Observable<UserResponse> saveUserAccount(@Query("customer.name") String customerName,
                                             @Query("invoiceInformation.contactFirstName") String firstName,
                                             @Query("invoiceInformation.contactLastName") String lastName,
                                             @Query("invoiceInformation.contactEmail") String contactEmail,
                                             @Query("invoiceInformation.country") String country);

    /**
     * reportIntervalOption goes out as a decimal number and newsletterFilterEnabled as true or
     * false, so both are always present.
     */
    @GET("/api/members/user/save")
    Observable<UserResponse> saveUserSettings(@Query("id") String id,
                                              @Query("user.email") String email,
                                              @Query("user.login") String accountLogin,
                                              @Query("user.firstName") String firstName,
                                              @Query("user.lastName") String lastName,
                                              @Query("preferences.reportIntervalOption") int reportIntervalOption,
                                              @Query("newsletterFilterEnabled") boolean newsletterFilterEnabled);

    /**
     * Looks up the OAuth2 provider for an email address; state is passed through unchanged.
     */
    @GET("/api/oauth2/provider")
    Observable<ProviderResponse> getProvider(@Query("email") String email,
                                             @Query("state") String state);

    //added email
    @GET("/api/members/user/blacklist")
    Observable<UserResponse> addEmailToBlackList(@Query("address") String address);

    /**
     * Adds an address to the allow list; deleteFromWhiteList is the matching removal.
     */
    @GET("/api/members/user/whitelist")
    Observable<UserResponse> addEmailToWhiteList(@Query("address") String address);

    //delete email
    @GET("/api/members/user/deblacklist")
    Observable<UserResponse> deleteFromBlackList(@Query("address") String address);

    /**
     * Removes an address from the allow list, the inverse of addEmailToWhiteList.
     */
    @GET("/api/members/user/dewhitelist")
    Observable<UserResponse> deleteFromWhiteList(@Query("address") String address);
}
