/*
 * Model for one message entry that doubles as a list row. The itemName and isHeader pair marks
 * section headers, while the other fields carry the message's addresses, dates, classification,
 * spam scores, list flags, nested result objects and report history. The only constructor sets the
 * row pair, and each message field stays null until its setter is called. Instances are mutable
 * and are passed whole to OnRemoveMessageListener and to the messages presenter's deleteMessage.
 */
package se.galdabex.upskido.android.models.messageModel;

import java.util.List;

public class Item {

    /**
     * These are public fields that are also exposed by getItemName and isHeader, so a direct write
     * and a getter read share one value.
     */
    public String itemName;
    public boolean isHeader;

    /**
     * The constructor sets only the two row fields. Every message field starts null, including the
     * three lists, whose initializers also assign null. A message row is built with isHeader false
     * and then filled through the setters.
     */
    public Item(String header, boolean isHeader) {
        this.itemName = header;
        this.isHeader = isHeader;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * This is a primitive boolean accessor, so it cannot return null, unlike the boxed flags
     * below.
     */
    public boolean isHeader(){
        return isHeader;
    }

    /**
     * The sender, recipient and subject are plain Strings, each null until set.
     */
    private String from;
    private String senderName;
    private String to;
    private String subject;
    /**
     * The three dates are raw Strings. Each has a matching Formatted* object field below that is
     * set independently, so the two forms can disagree if only one is updated.
     */
    private String messageDate;
    private String filteredDate;
    private String reportedDate;
    /**
     * Boxed Integer, while presenters take account ids as Strings; convert only after a null
     * check.
     */
    private Integer accountId;
    /**
     * The id is a boxed Long, while ChangeMessageTypeListener takes a primitive long. Passing a
     * null id there throws NullPointerException on unboxing.
     */
    private Long id;
    /**
     * The classification is an Integer, while reportedClassification and clazz are Strings.
     */
    private Integer classification;
    private String reportedClassification;
    private String clazz;
    private Double confidence;
    /**
     * These flags are boxed Booleans, where null means unset. Testing a null one directly in an if
     * throws NullPointerException, so Boolean.TRUE.equals(flag) treats null as false.
     */
    private Boolean pending;
    private Boolean newsletter;
    private Boolean blacklisted;
    private Boolean whitelisted;
    private Boolean serverBlacklisted;
    private Boolean archived;
    /**
     * The sender lists are typed List<Object> and start null rather than empty, so they need a
     * null check before iteration. This class does not fix their element type.
     */
    private List<Object> blacklistedSenders = null;
    private List<Object> whitelistedSenders = null;
    private Boolean senderStillBlacklisted;
    private Boolean senderStillWhitelisted;
    private FormattedFilteredDate formattedFilteredDate;
    private FormattedMessageDate formattedMessageDate;
    private FormattedReportedDate formattedReportedDate;
    private FeedbackReportedTime feedbackReportedTime;
    private Dkim dkim;
    private SpamResult spamResult;
    private NewsletterResult newsletterResult;
    /**
     * The report history holds ReportHistory entries and also starts null, not as an empty list.
     */
    private List<ReportHistory> reportHistory = null;

    private String content;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getFilteredDate() {
        return filteredDate;
    }

    public void setFilteredDate(String filteredDate) {
        this.filteredDate = filteredDate;
    }

    public String getReportedDate() {
        return reportedDate;
    }

    public void setReportedDate(String reportedDate) {
        this.reportedDate = reportedDate;
    }

    /**
     * Returns the boxed value. String.valueOf on a null Integer yields the four-letter text
     * "null", not an empty string.
     */
    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getClassification() {
        return classification;
    }

    public void setClassification(Integer classification) {
        this.classification = classification;
    }

    public String getReportedClassification() {
        return reportedClassification;
    }

    public void setReportedClassification(String reportedClassification) {
        this.reportedClassification = reportedClassification;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public Double getConfidence() {
        return confidence;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    public Boolean getPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    public Boolean getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    public Boolean getBlacklisted() {
        return blacklisted;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public Boolean getWhitelisted() {
        return whitelisted;
    }

    public void setWhitelisted(Boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public Boolean getServerBlacklisted() {
        return serverBlacklisted;
    }

    public void setServerBlacklisted(Boolean serverBlacklisted) {
        this.serverBlacklisted = serverBlacklisted;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public List<Object> getBlacklistedSenders() {
        return blacklistedSenders;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getBlacklistedSenders. The same holds for the other list setters.
     */
    public void setBlacklistedSenders(List<Object> blacklistedSenders) {
        this.blacklistedSenders = blacklistedSenders;
    }

    public List<Object> getWhitelistedSenders() {
        return whitelistedSenders;
    }

    public void setWhitelistedSenders(List<Object> whitelistedSenders) {
        this.whitelistedSenders = whitelistedSenders;
    }

    public Boolean getSenderStillBlacklisted() {
        return senderStillBlacklisted;
    }

    public void setSenderStillBlacklisted(Boolean senderStillBlacklisted) {
        this.senderStillBlacklisted = senderStillBlacklisted;
    }

    public Boolean getSenderStillWhitelisted() {
        return senderStillWhitelisted;
    }

    public void setSenderStillWhitelisted(Boolean senderStillWhitelisted) {
        this.senderStillWhitelisted = senderStillWhitelisted;
    }

    public FormattedFilteredDate getFormattedFilteredDate() {
        return formattedFilteredDate;
    }

    public void setFormattedFilteredDate(FormattedFilteredDate formattedFilteredDate) {
        this.formattedFilteredDate = formattedFilteredDate;
    }

    public FormattedMessageDate getFormattedMessageDate() {
        return formattedMessageDate;
    }

    public void setFormattedMessageDate(FormattedMessageDate formattedMessageDate) {
        this.formattedMessageDate = formattedMessageDate;
    }

    public FormattedReportedDate getFormattedReportedDate() {
        return formattedReportedDate;
    }

    public void setFormattedReportedDate(FormattedReportedDate formattedReportedDate) {
        this.formattedReportedDate = formattedReportedDate;
    }

    public FeedbackReportedTime getFeedbackReportedTime() {
        return feedbackReportedTime;
    }

    public void setFeedbackReportedTime(FeedbackReportedTime feedbackReportedTime) {
        this.feedbackReportedTime = feedbackReportedTime;
    }

    public Dkim getDkim() {
        return dkim;
    }

    public void setDkim(Dkim dkim) {
        this.dkim = dkim;
    }

    public SpamResult getSpamResult() {
        return spamResult;
    }

    public void setSpamResult(SpamResult spamResult) {
        this.spamResult = spamResult;
    }

    public NewsletterResult getNewsletterResult() {
        return newsletterResult;
    }

    public void setNewsletterResult(NewsletterResult newsletterResult) {
        this.newsletterResult = newsletterResult;
    }

    public List<ReportHistory> getReportHistory() {
        return reportHistory;
    }

    public void setReportHistory(List<ReportHistory> reportHistory) {
        this.reportHistory = reportHistory;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
