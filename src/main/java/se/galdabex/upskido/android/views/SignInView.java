/*
 * Sign-in screen view that can move on to the message screen.
 */
package se.galdabex.upskido.android.views;

public interface SignInView extends BaseView {
    void startMessageActivity();

}
