/*
 * A data class holding a search id, a position and a message.
 */
package com.telroro.client.repository

import com.telroro.client.model.MessageInfo

data class UndeleteInfo(val searchId: Int, val position: Int, val messageInfo: MessageInfo)
