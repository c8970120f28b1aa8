/*
 * Carries one account record between Android components as a Parcelable, and its field names also
 * serve as JSON keys when Gson fills the accounts list of UserData. writeToParcel writes twenty
 * fields in a fixed order, and the Parcel constructor reads them back in exactly that order.
 * CREATOR hands each Parcel to that constructor. The nested time, server, error and provider
 * objects travel inside the same Parcel through their own writeToParcel and CREATOR, so each of
 * those types must also keep its own write and read order in step.
 */
package se.galdabex.upskido.android.models.userModel;

import android.os.Parcel;
import android.os.Parcelable;

public class Account implements Parcelable {
    /**
     * Written with writeValue rather than writeString, so the Parcel stores a type tag ahead of
     * the string.
     */
    private String id;
    private String type;
    private String description;
    /**
     * Boxed Integer, so a missing value can stay null; writeValue and readValue carry that null
     * through the Parcel, which a plain writeInt could not.
     */
    private Integer userId;
    private String userDisplayName;
    private ReportSentTime reportSentTime;
    private CreatedTime createdTime;
    private MostRecentFilteredTime mostRecentFilteredTime;
    /**
     * Boolean rather than boolean, so null can mean "not set"; like userId it goes through
     * writeValue, so null survives a round trip.
     */
    private Boolean suspended;
    private String email;
    private String login;
    private Server server;
    private String key;
    /**
     * Declared here but written and read after autoFetcherStatus; only the order inside
     * writeToParcel and the Parcel constructor matters, not declaration order.
     */
    private AutoFetcherStatusChangeTime autoFetcherStatusChangeTime;
    private LastAutoFetcherAccessTime lastAutoFetcherAccessTime;
    private LastAutoFetcherAttemptTime lastAutoFetcherAttemptTime;
    private String status;
    private String autoFetcherStatus;
    private Error error;
    private Provider provider;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public ReportSentTime getReportSentTime() {
        return reportSentTime;
    }

    public void setReportSentTime(ReportSentTime reportSentTime) {
        this.reportSentTime = reportSentTime;
    }

    public CreatedTime getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(CreatedTime createdTime) {
        this.createdTime = createdTime;
    }

    public MostRecentFilteredTime getMostRecentFilteredTime() {
        return mostRecentFilteredTime;
    }

    public void setMostRecentFilteredTime(MostRecentFilteredTime mostRecentFilteredTime) {
        this.mostRecentFilteredTime = mostRecentFilteredTime;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(Boolean suspended) {
        this.suspended = suspended;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LastAutoFetcherAccessTime getLastAutoFetcherAccessTime() {
        return lastAutoFetcherAccessTime;
    }

    public void setLastAutoFetcherAccessTime(LastAutoFetcherAccessTime lastAutoFetcherAccessTime) {
        this.lastAutoFetcherAccessTime = lastAutoFetcherAccessTime;
    }

    public LastAutoFetcherAttemptTime getLastAutoFetcherAttemptTime() {
        return lastAutoFetcherAttemptTime;
    }

    public void setLastAutoFetcherAttemptTime(LastAutoFetcherAttemptTime lastAutoFetcherAttemptTime) {
        this.lastAutoFetcherAttemptTime = lastAutoFetcherAttemptTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAutoFetcherStatus() {
        return autoFetcherStatus;
    }

    public void setAutoFetcherStatus(String autoFetcherStatus) {
        this.autoFetcherStatus = autoFetcherStatus;
    }

    public AutoFetcherStatusChangeTime getAutoFetcherStatusChangeTime() {
        return autoFetcherStatusChangeTime;
    }

    public void setAutoFetcherStatusChangeTime(AutoFetcherStatusChangeTime autoFetcherStatusChangeTime) {
        this.autoFetcherStatusChangeTime = autoFetcherStatusChangeTime;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Account() {
    }

    /**
     * Returns 0, the flag for no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format: a Parcel has no field names, so the
     * constructor below must read the same types in the same order. Swapping two writeString lines
     * here without swapping the reads would silently put the email value into login, for example.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeValue(this.userId);
        dest.writeString(this.userDisplayName);
        // writeParcelable writes the class name before the object and accepts null; readParcelable
        // on the read side turns that back into null, using the class loader passed there.
        dest.writeParcelable(this.reportSentTime, flags);
        dest.writeParcelable(this.createdTime, flags);
        dest.writeParcelable(this.mostRecentFilteredTime, flags);
        dest.writeValue(this.suspended);
        dest.writeString(this.email);
        dest.writeString(this.login);
        dest.writeParcelable(this.server, flags);
        dest.writeString(this.key);
        dest.writeParcelable(this.lastAutoFetcherAccessTime, flags);
        dest.writeParcelable(this.lastAutoFetcherAttemptTime, flags);
        dest.writeString(this.status);
        dest.writeString(this.autoFetcherStatus);
        dest.writeParcelable(this.autoFetcherStatusChangeTime, flags);
        dest.writeParcelable(this.error, flags);
        dest.writeParcelable(this.provider, flags);
    }

    /**
     * Rebuilds an Account from a Parcel produced by writeToParcel, and it is protected so that
     * outside code goes through CREATOR. Each read must mirror the matching write, one for one.
     */
    protected Account(Parcel in) {
        // id is written with writeValue, so it has to be read back the same way
        this.id = (String) in.readValue(String.class.getClassLoader());
        this.type = in.readString();
        this.description = in.readString();
        // readValue returns Object, so the cast is needed; a null written earlier comes back as
        // null, which the cast allows.
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userDisplayName = in.readString();
        this.reportSentTime = in.readParcelable(ReportSentTime.class.getClassLoader());
        this.createdTime = in.readParcelable(CreatedTime.class.getClassLoader());
        this.mostRecentFilteredTime = in.readParcelable(MostRecentFilteredTime.class.getClassLoader());
        this.suspended = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.email = in.readString();
        this.login = in.readString();
        this.server = in.readParcelable(Server.class.getClassLoader());
        this.key = in.readString();
        this.lastAutoFetcherAccessTime = in.readParcelable(LastAutoFetcherAccessTime.class.getClassLoader());
        this.lastAutoFetcherAttemptTime = in.readParcelable(LastAutoFetcherAttemptTime.class.getClassLoader());
        this.status = in.readString();
        this.autoFetcherStatus = in.readString();
        this.autoFetcherStatusChangeTime = in.readParcelable(AutoFetcherStatusChangeTime.class.getClassLoader());
        this.error = in.readParcelable(Error.class.getClassLoader());
        this.provider = in.readParcelable(Provider.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the exact name CREATOR when it unparcels an Account,
     * so it must stay public, static and named this way.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        // Returns an array of nulls of the requested size for the caller to fill.
        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
