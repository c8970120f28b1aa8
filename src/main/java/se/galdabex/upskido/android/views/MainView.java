/*
 * Main screen view controlling toolbar title and arrow and opening messages by id.
 */
package se.galdabex.upskido.android.views;

public interface MainView extends BaseView {
    void setToolbarTitle(String title);

    void showMessage(String messageId);

    void hideToolbarArrow();

    void setUpToolbarArrow();
}
