/*
 * Saves the customer record through the authorization API: setData stores the customer name, the
 * contact's first name, last name and email, and the country, and getObservable forwards all five
 * in that same order when execute runs.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SaveUserAccountUseCase extends BaseUseCase {

    private String customerName;
    private String contactFirstName;
    private String contactLastName;
    private String contactEmail;
    private String country;

    public void setData(String customerName, String contactFirstName, String contactLastName, String contactEmail, String country) {
        this.customerName = customerName;
        this.contactFirstName = contactFirstName;
        this.contactLastName = contactLastName;
        this.contactEmail = contactEmail;
        this.country = country;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().saveUserAccount(customerName, contactFirstName, contactLastName,
                contactEmail, country);
    }
}
