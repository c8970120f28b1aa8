/*
 * Screen view that shows the content of a single message Item.
 */
package se.galdabex.upskido.android.views;

import se.galdabex.upskido.android.models.messageModel.Item;

public interface CurrentMessageView extends BaseView {
    void showMessageContent(Item item);
}
