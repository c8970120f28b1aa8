/*
 * Account settings screen view reflecting resume or pause and returning to accounts.
 */
package se.galdabex.upskido.android.views;

public interface EmailAccountSettingsView extends BaseView {
    void updateResumeAccount();

    void updatePauseAccount();

    void backToAccountList();
}
