// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs); the served 0.9.6.0 needs support
// libraries that are not served.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
