/*
 * Static helpers that show either a short toast for a message id or string, or a one-button
 * AlertDialog. showError, showWarning, showSuccess and the int showMessage all end in the same
 * toast, so these kinds look alike on screen; showNotice opens the dialog.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Short messages: toasts, and a plain dialog with one button for notices that need reading.
 */
public class Messages {

    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showWarning(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showSuccess(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showMessage(Context context, int messageId, int buttonId) {
        // With a null listener, pressing the button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(buttonId, null).show();
    }

    public static void showNotice(Context context, int messageId, int buttonId) {
        showMessage(context, messageId, buttonId);
    }
}
