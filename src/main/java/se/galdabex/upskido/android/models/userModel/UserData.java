/*
 * Top-level object that Gson fills from a JSON document, each field taken from the key in its
 * @SerializedName. It ties together the user, the list of Account records, and the week and month
 * statistics. Fields whose key is absent stay null.
 */
package se.galdabex.upskido.android.models.userModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserData {
    @SerializedName("user")
    private User user;
    @SerializedName("accounts")
    private List<Account> accounts = null;
    @SerializedName("lastAccessTime")
    private String lastAccessTime;
    @SerializedName("lastFilteredTime")
    private String lastFilteredTime;
    @SerializedName("monthStatistics")
    private MonthStatistics monthStatistics;
    @SerializedName("weekStatistics")
    private WeekStatistics weekStatistics;
    /**
     * Boxed Integer, so it is null when the key is absent and unboxing it without a check throws
     * NullPointerException. The value is stored as given, and no lower bound such as zero is
     * enforced here.
     */
    @SerializedName("pollIntervalSeconds")
    private Integer pollIntervalSeconds;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getLastFilteredTime() {
        return lastFilteredTime;
    }

    public void setLastFilteredTime(String lastFilteredTime) {
        this.lastFilteredTime = lastFilteredTime;
    }

    public MonthStatistics getMonthStatistics() {
        return monthStatistics;
    }

    public void setMonthStatistics(MonthStatistics monthStatistics) {
        this.monthStatistics = monthStatistics;
    }

    public WeekStatistics getWeekStatistics() {
        return weekStatistics;
    }

    public void setWeekStatistics(WeekStatistics weekStatistics) {
        this.weekStatistics = weekStatistics;
    }

    public Integer getPollIntervalSeconds() {
        return pollIntervalSeconds;
    }

    public void setPollIntervalSeconds(Integer pollIntervalSeconds) {
        this.pollIntervalSeconds = pollIntervalSeconds;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
