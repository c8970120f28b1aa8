/*
 * Maps each permission to its string value, with one entry so far.
 */
package com.telroro.client.model

enum class Permission(val value: String) {
    EditCustomerInfo("edit-customer-info")
}
