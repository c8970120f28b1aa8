/*
 * Gson model that maps the top-level "response" JSON field of a sign-up reply to a StartInfo
 * object.
 */
package se.galdabex.upskido.android.models;

import com.google.gson.annotations.SerializedName;

public class SignUpResponse {
    @SerializedName("response")
    private StartInfo response;

    public StartInfo getResponse() {
        return response;
    }

    public void setResponse(StartInfo response) {
        this.response = response;
    }
}
