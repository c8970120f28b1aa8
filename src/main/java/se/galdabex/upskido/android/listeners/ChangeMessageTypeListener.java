/*
 * Callback carrying a new category for the message with the given numeric id.
 */
package se.galdabex.upskido.android.listeners;

public interface ChangeMessageTypeListener {
    void changeMessageType(String category, long messageId);
}
