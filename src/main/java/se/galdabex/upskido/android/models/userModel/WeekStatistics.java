/*
 * Same shape as MonthStatistics but filled from a separate "weekStatistics" JSON object: start and
 * end strings plus five Double lists, each taken from the key in its @SerializedName. A key
 * missing from the JSON leaves its field null.
 */
package se.galdabex.upskido.android.models.userModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeekStatistics {
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;
    /**
     * Elements are Double, so Gson stores a JSON 12 as 12.0, and a JSON null inside the array
     * becomes a null element.
     */
    @SerializedName("spamCatchRate")
    private List<Double> spamCatchRate = null;
    @SerializedName("spamCount")
    private List<Double> spamCount = null;
    @SerializedName("newsletterCount")
    private List<Double> newsletterCount = null;
    @SerializedName("hamCount")
    private List<Double> hamCount = null;
    @SerializedName("virusCount")
    private List<Double> virusCount = null;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Hands out the stored list, so edits by the caller change this object; the class does not
     * check that the five lists have the same length.
     */
    public List<Double> getSpamCatchRate() {
        return spamCatchRate;
    }

    public void setSpamCatchRate(List<Double> spamCatchRate) {
        this.spamCatchRate = spamCatchRate;
    }

    public List<Double> getSpamCount() {
        return spamCount;
    }

    public void setSpamCount(List<Double> spamCount) {
        this.spamCount = spamCount;
    }

    public List<Double> getNewsletterCount() {
        return newsletterCount;
    }

    public void setNewsletterCount(List<Double> newsletterCount) {
        this.newsletterCount = newsletterCount;
    }

    public List<Double> getHamCount() {
        return hamCount;
    }

    public void setHamCount(List<Double> hamCount) {
        this.hamCount = hamCount;
    }

    public List<Double> getVirusCount() {
        return virusCount;
    }

    public void setVirusCount(List<Double> virusCount) {
        this.virusCount = virusCount;
    }
}
