/*
 * Builds a progress dialog in code. A ProgressBar and a TextView sit side by side in a
 * LinearLayout, which is horizontal by default, inside a plain Dialog. Callers set the style,
 * label and cancelability before calling show, and call dismiss when done.
 */
package com.garratro.saxplayer.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    public static class Loader {
        private final Dialog dialog;
        private final ProgressBar progressBar;
        private final TextView label;

        /**
         * The dialog and its views are created once here and reused by every later call on this
         * Loader.
         */
        public Loader(Activity activity) {
            dialog = new Dialog(activity);
            LinearLayout layout = new LinearLayout(activity);
            progressBar = new ProgressBar(activity);
            label = new TextView(activity);
            layout.addView(progressBar);
            layout.addView(label);
            dialog.setContentView(layout);
        }

        public void setStyle(int style) {
            // Style 0 makes the bar spin without end; any other value switches it to determinate
            // mode.
            progressBar.setIndeterminate(style == 0);
        }

        public void setLabel(String text) {
            label.setText(text);
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
