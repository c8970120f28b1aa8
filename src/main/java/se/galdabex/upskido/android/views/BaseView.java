/*
 * Common screen contract: loading indicator, toast and snackbar messages, and a Context.
 */
package se.galdabex.upskido.android.views;

import android.content.Context;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String info);
    
    Context context();

    void showSnackBarError(String error);
}
