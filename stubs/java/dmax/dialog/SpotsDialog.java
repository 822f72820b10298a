package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the spots-dialog library's progress dialog (the served release has no Builder):
 * a plain non-cancelable AlertDialog that says the app is working.
 */
public class SpotsDialog extends AlertDialog {

    SpotsDialog(Context context) {
        super(context);
        setMessage("Loading...");
        setCancelable(false);
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
