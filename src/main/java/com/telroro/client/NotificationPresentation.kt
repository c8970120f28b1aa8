/*
 * Holds a notification's optional title and body; either may be null.
 */
package com.telroro.client

data class NotificationPresentation(val title: String?, val body: String?)
