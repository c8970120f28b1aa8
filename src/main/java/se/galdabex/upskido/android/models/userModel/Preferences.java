/*
 * Holds user preferences that Gson reads from JSON, each field filled from its @SerializedName
 * key, with plain getters and setters. No constructor is declared, so Java's default no-argument
 * constructor is used. The boxed Integer and Boolean fields stay null for keys absent from the
 * JSON.
 */
package se.galdabex.upskido.android.models.userModel;

import com.google.gson.annotations.SerializedName;

public class Preferences {
    /**
     * Stored as the raw integer from the JSON; this class neither maps it to anything nor checks
     * its range.
     */
    @SerializedName("reportIntervalOption")
    private Integer reportIntervalOption;
    /**
     * textLocale, formatLocale and timeZone are kept as the strings received; nothing here parses
     * or validates them.
     */
    @SerializedName("textLocale")
    private String textLocale;
    @SerializedName("formatLocale")
    private String formatLocale;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("serverBlacklistFilterEnabled")
    private Boolean serverBlacklistFilterEnabled;
    @SerializedName("headerBlacklistFilterEnabled")
    private Boolean headerBlacklistFilterEnabled;

    public Integer getReportIntervalOption() {
        return reportIntervalOption;
    }

    public void setReportIntervalOption(Integer reportIntervalOption) {
        this.reportIntervalOption = reportIntervalOption;
    }

    public String getTextLocale() {
        return textLocale;
    }

    public void setTextLocale(String textLocale) {
        this.textLocale = textLocale;
    }

    public String getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(String formatLocale) {
        this.formatLocale = formatLocale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Null when the key was missing, so unboxing the result to boolean without a check throws
     * NullPointerException.
     */
    public Boolean getServerBlacklistFilterEnabled() {
        return serverBlacklistFilterEnabled;
    }

    public void setServerBlacklistFilterEnabled(Boolean serverBlacklistFilterEnabled) {
        this.serverBlacklistFilterEnabled = serverBlacklistFilterEnabled;
    }

    public Boolean getHeaderBlacklistFilterEnabled() {
        return headerBlacklistFilterEnabled;
    }

    public void setHeaderBlacklistFilterEnabled(Boolean headerBlacklistFilterEnabled) {
        this.headerBlacklistFilterEnabled = headerBlacklistFilterEnabled;
    }
}
