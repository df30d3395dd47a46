// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs); the served 0.9.6.0 needs support
// libraries that are not served. A platform AlertDialog with a title, a message and two buttons.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

/**
 * In this stub, MaterialDialog is a platform AlertDialog whose buttons come from setButton, so
 * getButton reaches them. The library's MaterialDialog subclasses Dialog with its own layout and
 * is not an AlertDialog.
 */
public class MaterialDialog extends android.app.AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    private void addButton(int which, CharSequence text, SingleButtonCallback callback, DialogAction action) {
        if (text != null) {
            setButton(which, text, (d, w) -> {
                if (callback != null) callback.onClick(this, action);
            });
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.addButton(DialogInterface.BUTTON_POSITIVE, positiveText, onPositive, DialogAction.POSITIVE);
            dialog.addButton(DialogInterface.BUTTON_NEGATIVE, negativeText, onNegative, DialogAction.NEGATIVE);
            dialog.show();
            return dialog;
        }
    }
}
