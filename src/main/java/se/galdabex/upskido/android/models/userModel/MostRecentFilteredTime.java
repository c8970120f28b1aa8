/*
 * A Parcelable with no fields: it writes nothing and reads nothing, so a round trip always yields
 * a fresh, empty instance.
 */
package se.galdabex.upskido.android.models.userModel;

import android.os.Parcel;
import android.os.Parcelable;

public class MostRecentFilteredTime implements Parcelable {

    public MostRecentFilteredTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing nothing here matches the Parcel constructor reading nothing, which keeps any
     * enclosing Parcel, such as Account's, aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MostRecentFilteredTime(Parcel in) {
    }

    public static final Parcelable.Creator<MostRecentFilteredTime> CREATOR = new Parcelable.Creator<MostRecentFilteredTime>() {
        @Override
        public MostRecentFilteredTime createFromParcel(Parcel source) {
            return new MostRecentFilteredTime(source);
        }

        @Override
        public MostRecentFilteredTime[] newArray(int size) {
            return new MostRecentFilteredTime[size];
        }
    };
}
