/*
 * Data holder for one entry in a message's report history: a time, four flags (released, reported,
 * whitelisted, blacklisted) and a classification. Item keeps a list of these. Every field is a
 * boxed type, so an unset flag reads as null rather than false, and it must be null-checked before
 * being unboxed in a condition.
 */
package se.galdabex.upskido.android.models.messageModel;

public class ReportHistory {
    private Time time;
    private Boolean released;
    private Boolean reported;
    private Boolean whitelisted;
    private Boolean blacklisted;
    /**
     * The classification is a String here, whereas Item holds its classification as an Integer and
     * keeps a separate reportedClassification String.
     */
    private String classification;

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public Boolean getReleased() {
        return released;
    }

    public void setReleased(Boolean released) {
        this.released = released;
    }

    public Boolean getReported() {
        return reported;
    }

    public void setReported(Boolean reported) {
        this.reported = reported;
    }

    public Boolean getWhitelisted() {
        return whitelisted;
    }

    public void setWhitelisted(Boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public Boolean getBlacklisted() {
        return blacklisted;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}
