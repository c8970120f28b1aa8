/*
 * Gson model that maps the top-level "response" JSON field to MessageData, which callers reach
 * through getResponse.
 */
package se.galdabex.upskido.android.models.messageModel;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("response")
    private MessageData response;

    public MessageData getResponse() {
        return response;
    }

    public void setResponse(MessageData response) {
        this.response = response;
    }

}
