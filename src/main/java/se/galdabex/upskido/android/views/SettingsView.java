/*
 * Settings screen view that redraws its contents from UserData.
 */
package se.galdabex.upskido.android.views;

import se.galdabex.upskido.android.models.userModel.UserData;

public interface SettingsView extends BaseView {
    void updateUI(UserData settings);

}
