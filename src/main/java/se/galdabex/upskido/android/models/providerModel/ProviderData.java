/*
 * Holds one provider's settings as Gson reads them from JSON, each field filled from the key named
 * in its @SerializedName. The getters and setters only read and write those fields, with no checks
 * or conversion. A key missing from the JSON leaves its field null.
 */
package se.galdabex.upskido.android.models.providerModel;

import com.google.gson.annotations.SerializedName;

public class ProviderData {
     @SerializedName("name")
     private String name;
    @SerializedName("consentUrl")
    private String consentUrl;
    /**
     * Kept as an opaque string; nothing in this class reads, checks or transforms it.
     */
    @SerializedName("clientApiKey")
    private String clientApiKey;
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("emailScope")
    private String emailScope;
    @SerializedName("profileScope")
    private String profileScope;



     /**
      * Gson can create an instance through this no-argument constructor and then assign the fields
      * by reflection.
      */
     public ProviderData() {
     }

     public String getName() {
         return name;
     }

     public void setName(String name) {
         this.name = name;
     }

     public String getConsentUrl() {
         return consentUrl;
     }

     public void setConsentUrl(String consentUrl) {
         this.consentUrl = consentUrl;
     }

     public String getClientApiKey() {
         return clientApiKey;
     }

     public void setClientApiKey(String clientApiKey) {
         this.clientApiKey = clientApiKey;
     }

     public String getClientId() {
         return clientId;
     }

     public void setClientId(String clientId) {
         this.clientId = clientId;
     }

     public String getEmailScope() {
         return emailScope;
     }

     public void setEmailScope(String emailScope) {
         this.emailScope = emailScope;
     }

     public String getProfileScope() {
         return profileScope;
     }

     public void setProfileScope(String profileScope) {
         this.profileScope = profileScope;
     }
 }
