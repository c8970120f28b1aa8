/*
 * Callback for editing or deleting an address item, identified by its string.
 */
package se.galdabex.upskido.android.listeners;

public interface OnItemClickListener {
    void changeAddress(String address);

    void deleteAddress(String address);
}
