package se.galdabex.upskido.android.listeners;

public interface ChangeAccountListener {
    /**
     * Receives the account's name, its email address, which becomes the switcher title.
     */
    void changeAccount(String accountName);
}
