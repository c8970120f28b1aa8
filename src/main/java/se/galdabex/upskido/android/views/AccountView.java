/*
 * Screen view that redraws its contents from a User.
 */
package se.galdabex.upskido.android.views;

import se.galdabex.upskido.android.models.userModel.User;

public interface AccountView extends BaseView {
    void updateUI(User user);

}
