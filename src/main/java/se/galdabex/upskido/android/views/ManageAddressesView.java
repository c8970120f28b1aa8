/*
 * Screen view that receives the account list to show for managing addresses.
 */
package se.galdabex.upskido.android.views;

import java.util.List;

import se.galdabex.upskido.android.models.userModel.Account;

public interface ManageAddressesView extends BaseView {
     void updateAccountList(List<Account> accounts);
}
