/*
 * Carries provider settings between Android components as a Parcelable, with the same fields as
 * ProviderData except consentUrl. writeToParcel writes the five strings in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR routes each Parcel to that
 * constructor, and Account nests one Provider inside its own Parcel.
 */
package se.galdabex.upskido.android.models.userModel;

import android.os.Parcel;
import android.os.Parcelable;

public class Provider implements Parcelable{

    private String name;
    private String clientApiKey;
    private String clientId;
    private String emailScope;
    private String profileScope;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These five writes must stay in the same order as the reads below. A Parcel carries no names,
     * so reordering only one side would swap values such as clientId and emailScope.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.clientApiKey);
        dest.writeString(this.clientId);
        dest.writeString(this.emailScope);
        dest.writeString(this.profileScope);
    }

    public Provider() {
    }

    protected Provider(Parcel in) {
        this.name = in.readString();
        this.clientApiKey = in.readString();
        this.clientId = in.readString();
        this.emailScope = in.readString();
        this.profileScope = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels, including when Account
     * calls readParcelable with Provider's class loader.
     */
    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel source) {
            return new Provider(source);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };
}
