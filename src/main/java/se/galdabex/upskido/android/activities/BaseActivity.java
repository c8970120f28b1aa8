/*
 * Gives subclasses two ways to show a message: a long snackbar in a color the caller picks, and a
 * vertically centered long toast built from a custom layout. Both depend on views the subclass
 * layout or the toast layout must supply.
 */
package se.galdabex.upskido.android.activities;

import android.app.ProgressDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import se.galdabex.upskido.android.R;

/**
 * Base Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected ProgressDialog progressDialog;
    protected Snackbar snackbar;

    protected void createSnackBar(int color, String message) {

        // Anchored to the main_content view, which the subclass layout must contain; the latest
        // snackbar is kept in the field.
        snackbar = Snackbar.make(findViewById(R.id.main_content), message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);

        // Recolor the Snackbar's text view
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

    protected void createToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        // Every toast message is also written to the error log.
        Log.e(TAG, "" + message);
        TextView errorMessageTextView = (TextView) layout.findViewById(R.id.error_tv);
        // An empty message shows the fallback text "Error" instead of a blank toast.
        if (message.isEmpty()){
            errorMessageTextView.setText("Error");
        } else {
            errorMessageTextView.setText(message);
        }

        // A Toast built with a custom view through setView needs its duration and position set by
        // hand.
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
