/*
 * The two message tabs; Allowed and Blocked subinterfaces each fix one.
 */
package com.telroro.client.presenter

enum class MessagesTab {
    Blocked,
    Allowed,
}
