/*
 * Picks a customer country from a filterable list of countries.
 */
package com.telroro.client.android.dialog

import com.telroro.client.presenter.ICustomerPresenter

class CountryListDialog : FilteredListDialog<CountryListDialog, ICustomerPresenter.Country>()
