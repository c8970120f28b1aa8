package se.galdabex.upskido.android.listeners;

public interface ChangeAccountListener {
    /**
     * Receives the account id as a String, not the long used elsewhere.
     */
    void changeAccount(String accountId);
}
