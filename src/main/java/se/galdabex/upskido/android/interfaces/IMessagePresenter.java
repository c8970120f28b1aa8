/*
 * Presenter contract that adds nothing beyond the lifecycle hooks inherited from IBasePresenter.
 */
package se.galdabex.upskido.android.interfaces;

public interface IMessagePresenter extends IBasePresenter {
}
