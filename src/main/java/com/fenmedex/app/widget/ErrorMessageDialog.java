package com.fenmedex.app.widget;

import androidx.fragment.app.FragmentManager;

import dialog.DialogUtils;

/** An error message with an OK button, as DialogUtils shows it. */
public final class ErrorMessageDialog {
    private ErrorMessageDialog() {
    }

    public static void show(String message, FragmentManager manager) {
        DialogUtils.showMessage(message, manager);
    }

    public static void showMessage(String message, FragmentManager manager) {
        DialogUtils.showMessage(message, manager);
    }
}
