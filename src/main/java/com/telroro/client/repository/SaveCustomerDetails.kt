/*
 * Saves customer details by sending the customer's name, plus the contact and address fields from
 * InvoiceInformation, to api.saveCustomer.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.Customer
import com.telroro.client.model.DataResponse
import com.telroro.client.model.InvoiceInformation

internal suspend fun RepositoryImpl.saveCustomerDetails(
    customer: Customer,
    info: InvoiceInformation,
    country: String?
): ApiResponse<DataResponse<Customer>> {
    // The country comes from the separate parameter, not from info; no value here is forced with
    // !!, so any nulls reach the API unchanged.
    return api.saveCustomer(
        name = customer.name,
        contactFirstName = info.contactFirstName,
        contactLastName = info.contactLastName,
        contactEmail = info.contactEmail,
        addressLine1 = info.addressLine1,
        addressLine2 = info.addressLine2,
        postcode = info.postcode,
        city = info.city,
        state = info.state,
        country = country,
        vatNumber = info.vatNumber
    )
}
