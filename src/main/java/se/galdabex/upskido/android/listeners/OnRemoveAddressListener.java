/*
 * Callback asking for an address to be removed, identified by its string value.
 */
package se.galdabex.upskido.android.listeners;

public interface OnRemoveAddressListener {
    void removeAddress(String address);
}
