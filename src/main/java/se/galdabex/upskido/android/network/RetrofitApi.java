package se.galdabex.upskido.android.network;

import java.util.List;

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

public interface RetrofitApi {
    //sign up
    @GET("/api/signup/byAccount")
    Observable<SignUpResponse> signUpWithEmail(@Query("email") String email,
                                               @Query("accountLogin") String accountLogin,
                                               @Query("host") String host,
                                               @Query("port") String port,
                                               @Query("encrypted") String encrypted,
                                               @Query("password") String password,
                                               @Query("protocolName") String protocolName,
                                               @Query("userTimeZone") String userTimeZone,
                                               @Query("formatLocale") String formatLocale,
                                               @Query("textLocale") String textLocale,
                                               @Query("campaign") String campaign);

    @GET("/api/signup/byOauth2")
    Observable<SignUpResponse> signUpByOutlook(@Query("oauth2Provider") String oauth2Provider,
                                               @Query("state") String state,
                                               @Query("refreshToken") String refreshToken,
                                               @Query("email") String email);

    @GET("/api/oauth2/authorize")
    Observable<SignUpResponse> signUpByGoogle(@Query("providerName") String providerName,
                                              @Query("state") String state,
                                              @Query("code") String code);

    //login
    @GET("/api/members/login")
    Observable<LoginResponse> loginByEmail(@Query("userName") String userName,
                                           @Query("password") String password);

    @GET("/api/oauth2/authorizeWithToken")
    Observable<LoginResponse> loginByGoogle(@Query("email") String email,
                                            @Query("idToken") String idToken,
                                            @Query("state") String state,
                                            @Query("providerName") String providerName,
                                            @Query("jsonResponse") boolean jsonResponse);

    @GET("/api/oauth2/authorizeWithToken")
    Observable<LoginResponse> loginByOutlook(@Query("email") String email,
                                             @Query("refreshToken") String refreshToken,
                                             @Query("state") String state,
                                             @Query("providerName") String providerName,
                                             @Query("jsonResponse") boolean jsonResponse);

    //server
    @POST("/api/server/guess")
    Observable<ServerResponse> getServerInfo(@Query("email") String email,
                                             @Query("password") String password,
                                             @Query("checkEmailRegistered") boolean checkEmailRegistered,
                                             @Query("type") String type);

    //account
    @GET("/api/members/account/remote/create")
    Observable<UserResponse> createAccount(@Query("userId") String userId,
                                           @Query("account.email") String accountEmail,
                                           @Query("account.login") String accountLogin,
                                           @Query("account.server.host") String accountServerHost,
                                           @Query("account.server.port") String accountServerPort,
                                           @Query("account.server.encrypted") String accountServerEncrypted,
                                           @Query("account.password") String accountPassword,
                                           @Query("protocolName") String protocolName);

    @GET("/api/members/account/remote/save")
    Observable<UserResponse> saveEmailAccount(@Query("userId") String userId,
                                              @Query("account.email") String accountEmail,
                                              @Query("account.login") String accountLogin,
                                              @Query("account.server.host") String accountServerHost,
                                              @Query("account.server.port") String accountServerPort,
                                              @Query("account.server.encrypted") String accountServerEncrypted,
                                              @Query("account.password") String accountPassword,
                                              @Query("protocolName") String protocolName);

    @GET("/api/oauth2/authorize")
    Observable<SignUpResponse> createAccountByGoogle(@Query("userId") String userId,
                                                     @Query("providerName") String providerName,
                                                     @Query("state") String state,
                                                     @Query("code") String code,
                                                     @Query("account.login") String accountLogin);

    @GET("/api/members/account/remote/oauth2Create")
    Observable<SignUpResponse> createAccountByOutlook(@Query("userId") String userId,
                                                      @Query("oauth2Provider") String oauth2Provider,
                                                      @Query("refreshToken") String refreshToken,
                                                      @Query("account.email") String accountEmail,
                                                      @Query("account.login") String accountLogin);

    @GET("/api/members/account/remote/oauth2Save")
    Observable<SignUpResponse> saveOauthAccount(@Query("id") String id,
                                                @Query("userId") String userId,
                                                @Query("oauth2Provider") String oauth2Provider,
                                                @Query("refreshToken") String refreshToken,
                                                @Query("account.email") String email,
                                                @Query("state") String state);

    @GET("/api/members/account/delete")
    Observable<UserResponse> deleteAccount(@Query("id") String id);

    @GET("/api/members/account/suspend")
    Observable<UserResponse> pauseAccount(@Query("id") String id);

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

    @POST("/api/members/message/report")
    Observable<MessageResponse> changeMessageType(@Query("messageId") long messageId,
                                                  @Query("category") String category,
                                                  @Query("doRelease") boolean doRelease);

    @POST("/api/members/message/content")
    Observable<MessageResponse> getMessageContent(@Query("messageId") String messageId);

    @POST("/api/members/message/empty")
    Observable<MessageResponse> clearMessages(@Query("archived") boolean archived);

    @POST("/api/members/message/batchDelete")
    Observable<MessageResponse> clearMessage(@Query("messageIds") String messageId);

    //user
    @GET("/api/members/info")
    Observable<UserResponse> getUser();

    @GET("/api/members/customer/save")
    Observable<UserResponse> saveUserAccount(@Query("customer.name") String customerName,
                                             @Query("invoiceInformation.contactFirstName") String firstName,
                                             @Query("invoiceInformation.contactLastName") String lastName,
                                             @Query("invoiceInformation.contactEmail") String contactEmail,
                                             @Query("invoiceInformation.country") String country);

    @GET("/api/members/user/save")
    Observable<UserResponse> saveUserSettings(@Query("id") String id,
                                              @Query("user.email") String email,
                                              @Query("user.login") String accountLogin,
                                              @Query("user.firstName") String firstName,
                                              @Query("user.lastName") String lastName,
                                              @Query("preferences.reportIntervalOption") int reportIntervalOption,
                                              @Query("newsletterFilterEnabled") boolean newsletterFilterEnabled);

    @GET("/api/oauth2/provider")
    Observable<ProviderResponse> getProvider(@Query("email") String email,
                                             @Query("state") String state);

    //added email
    @GET("/api/members/user/blacklist")
    Observable<UserResponse> addEmailToBlackList(@Query("address") String address);

    @GET("/api/members/user/whitelist")
    Observable<UserResponse> addEmailToWhiteList(@Query("address") String address);

    //delete email
    @GET("/api/members/user/deblacklist")
    Observable<UserResponse> deleteFromBlackList(@Query("address") String address);

    @GET("/api/members/user/dewhitelist")
    Observable<UserResponse> deleteFromWhiteList(@Query("address") String address);
}
