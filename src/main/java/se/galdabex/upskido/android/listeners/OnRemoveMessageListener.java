/*
 * Callback asking for a message to be removed, passing the whole Item model.
 */
package se.galdabex.upskido.android.listeners;

import se.galdabex.upskido.android.models.messageModel.Item;

public interface OnRemoveMessageListener {
    void removeMessage(Item model);
}
