/*
 * Holds a customer record that Gson fills from JSON, each field taken from the key in its
 * @SerializedName, and the accessors only read and write those fields. Counts and limits are
 * Integer and flags are Boolean, so a key absent from the JSON stays null instead of becoming 0 or
 * false. Callers must therefore check for null before unboxing. Times and dates stay as the
 * strings received, with no parsing here.
 */
package se.galdabex.upskido.android.models.userModel;

import com.google.gson.annotations.SerializedName;

public class Customer {
    @SerializedName("name")
    private String name;
    @SerializedName("customerNumber")
    private String customerNumber;
    @SerializedName("signupTime")
    private String signupTime;
    @SerializedName("expireDate")
    private String expireDate;
    /**
     * accountLimit and accountCount are separate JSON values; nothing in this class compares them
     * or keeps the count under the limit.
     */
    @SerializedName("accountLimit")
    private Integer accountLimit;
    @SerializedName("status")
    private String status;
    @SerializedName("contactUserFirstName")
    private String contactUserFirstName;
    @SerializedName("contactUserLastName")
    private String contactUserLastName;
    /**
     * Nested object that Gson fills from the "invoiceInformation" JSON object; it stays null if
     * that key is absent.
     */
    @SerializedName("invoiceInformation")
    private InvoiceInformation invoiceInformation;
    @SerializedName("accountCount")
    private Integer accountCount;
    @SerializedName("storeKitPaymentActive")
    private Boolean storeKitPaymentActive;
    /**
     * Kept as a plain String; no set of allowed values is checked here.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("proxyEnabled")
    private Boolean proxyEnabled;
    @SerializedName("multiUser")
    private Boolean multiUser;
    @SerializedName("domainFilteringEnabled")
    private Boolean domainFilteringEnabled;
    @SerializedName("suspended")
    private Boolean suspended;


    /**
     * No-argument constructor that Gson can use to create the object before it sets the fields by
     * reflection.
     */
    public Customer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    /**
     * Raw string from the JSON; callers that need a date must parse it themselves.
     */
    public String getSignupTime() {
        return signupTime;
    }

    public void setSignupTime(String signupTime) {
        this.signupTime = signupTime;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Returns the boxed value as stored, so auto-unboxing it into an int while it is null throws
     * NullPointerException.
     */
    public Integer getAccountLimit() {
        return accountLimit;
    }

    public void setAccountLimit(Integer accountLimit) {
        this.accountLimit = accountLimit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContactUserFirstName() {
        return contactUserFirstName;
    }

    public void setContactUserFirstName(String contactUserFirstName) {
        this.contactUserFirstName = contactUserFirstName;
    }

    public String getContactUserLastName() {
        return contactUserLastName;
    }

    public void setContactUserLastName(String contactUserLastName) {
        this.contactUserLastName = contactUserLastName;
    }

    public InvoiceInformation getInvoiceInformation() {
        return invoiceInformation;
    }

    public void setInvoiceInformation(InvoiceInformation invoiceInformation) {
        this.invoiceInformation = invoiceInformation;
    }

    public Integer getAccountCount() {
        return accountCount;
    }

    public void setAccountCount(Integer accountCount) {
        this.accountCount = accountCount;
    }

    /**
     * Returns null rather than false when the JSON had no such key; Boolean.TRUE.equals(...)
     * treats that null as false.
     */
    public Boolean getStoreKitPaymentActive() {
        return storeKitPaymentActive;
    }

    public void setStoreKitPaymentActive(Boolean storeKitPaymentActive) {
        this.storeKitPaymentActive = storeKitPaymentActive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(Boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public Boolean getMultiUser() {
        return multiUser;
    }

    public void setMultiUser(Boolean multiUser) {
        this.multiUser = multiUser;
    }

    public Boolean getDomainFilteringEnabled() {
        return domainFilteringEnabled;
    }

    public void setDomainFilteringEnabled(Boolean domainFilteringEnabled) {
        this.domainFilteringEnabled = domainFilteringEnabled;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(Boolean suspended) {
        this.suspended = suspended;
    }
}
