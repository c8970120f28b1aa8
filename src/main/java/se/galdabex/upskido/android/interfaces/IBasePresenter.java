/*
 * Lifecycle hooks that every presenter interface here inherits, named after Android's component
 * callbacks.
 */
package se.galdabex.upskido.android.interfaces;

public interface IBasePresenter {

    void onAttach();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
