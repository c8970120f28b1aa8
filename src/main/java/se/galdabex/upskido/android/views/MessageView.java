/*
 * Message screen view adding nothing beyond the common BaseView contract.
 */
package se.galdabex.upskido.android.views;

public interface MessageView extends BaseView{
}
