/*
 * Checks whether any of a user's roles grants a given permission.
 */
package com.telroro.client.model

fun User.hasPermission(permission: Permission): Boolean {
    for (role in roles) {
        // Matches the role's permission entries against the permission's value and stops at the
        // first hit.
        if (role.permissions.any { it == permission.value }) {
            return true
        }
    }
    // A user with no roles, or no matching entry, gets false.
    return false
}
