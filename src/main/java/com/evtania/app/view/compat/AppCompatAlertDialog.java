/*
 * Builds and immediately shows AppCompat alert dialogs through static calls, and reports button
 * presses to a caller-supplied Handler as Messages whose what is WHAT_POSITIVE, WHAT_NEGATIVE or
 * WHAT_NEUTRAL. Each show method configures an AlertDialog.Builder and wires its buttons to
 * listener factories that dispatch the message and then dismiss the dialog. Input dialogs pass an
 * OptionsGetter, so the positive or neutral Message also carries a Bundle read from the input
 * field at click time. Below Lollipop, the plain alerts put the title and message into an inflated
 * custom layout instead of using the builder's own title and message.
 */
package com.evtania.app.view.compat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;

/**
 * Holds only static members and keeps no reference to any dialog, so a caller that needs to
 * dismiss a dialog later must keep the AlertDialog that the show methods return.
 */
public class AppCompatAlertDialog {

    /**
     * Message.what codes sent to the handler. Neutral is -1, so all three codes differ.
     */
    public static final int WHAT_POSITIVE = 0;
    public static final int WHAT_NEGATIVE = 1;
    public static final int WHAT_NEUTRAL = -1;

    /**
     * Called only when a button is clicked, not when the dialog is built, so the Bundle reflects
     * whatever is in the input field at that moment.
     */
    private interface OptionsGetter {
        Bundle getData();
    }

    /**
     * Shared pattern for all listener factories: a null handler just closes the dialog, otherwise
     * the message is delivered first and the dialog is dismissed afterwards.
     */
    private static DialogInterface.OnClickListener createNegativeListener(final Handler handler) {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    // dispatchMessage handles the message synchronously on the clicking thread
                    // instead of queuing it, so a null target in Message.obtain is enough and the
                    // handler runs before dismiss.
                    handler.dispatchMessage(Message.obtain(null, WHAT_NEGATIVE));
                }

                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener createNeutralListener(final Handler handler) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.dispatchMessage(Message.obtain(null, WHAT_NEUTRAL));
                }

                dialog.dismiss();
            }
        };
    }

    /**
     * getData is called only when the handler is non-null, so options must be non-null whenever a
     * handler is passed.
     */
    private static DialogInterface.OnClickListener createNeutralListenerWithOptions(final Handler handler, final OptionsGetter options) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = Message.obtain(null, WHAT_NEUTRAL);
                    // The Bundle replaces any data on the message, giving the receiver the input
                    // value through getData().
                    msg.setData(options.getData());
                    handler.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener createPositiveListener(final Handler handler) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    handler.dispatchMessage(Message.obtain(null, WHAT_POSITIVE));
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener createPositiveListenerWithOptions(final Handler handler, final OptionsGetter options) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = Message.obtain(null, WHAT_POSITIVE);
                    msg.setData(options.getData());
                    handler.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * True for API levels below 21; it selects the custom-layout branch in the plain alerts.
     */
    private static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Shows a one-button alert that cannot be closed with back or an outside tap, so the only way
     * out is the positive button, which sends WHAT_POSITIVE to a non-null handler. Returns the
     * dialog that is already showing.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String positiveText, Handler handler) {

        AlertDialog alertDialog = null;
        if (isBelowLollipop()) {
            //当小于5的时候
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent because the builder's setView attaches it. Title and
            // message are then set by hand on the layout's own TextViews.
            View dialogView = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            //自行更改标题和内容
            TextView titleView = dialogView.findViewById(R.id.rhmo_dialog_title);
            titleView.setText(title);
            TextView messageView = dialogView.findViewById(R.id.rhmo_dialog_message);
            messageView.setText(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            alertDialog = builder
                    .setCancelable(false)
                    .setView(dialogView)
                    .setPositiveButton(positiveText, createPositiveListener(handler)).create();
        } else {
            //在5或者以上正常使用
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positiveText, createPositiveListener(handler))
                    .create();
        }
        alertDialog.show();

        return alertDialog;

    }

    /**
     * Same as the one-button alert but adds a negative button. The dialog is not cancelable, so
     * the handler receives exactly one of WHAT_POSITIVE or WHAT_NEGATIVE unless the dialog is
     * dismissed in code.
     */
    public static AlertDialog showAlertWithOptions(Context context, String title, String message,
                                                   String positiveText, String negativeText, Handler handler) {

        AlertDialog alertDialog = null;
        if (isBelowLollipop()) {
            //当小于5的时候
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            //自行更改标题和内容
            TextView titleView = dialogView.findViewById(R.id.rhmo_dialog_title);
            titleView.setText(title);
            TextView messageView = dialogView.findViewById(R.id.rhmo_dialog_message);
            messageView.setText(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            alertDialog = builder
                    .setView(dialogView)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, createPositiveListener(handler))
                    .setNegativeButton(negativeText, createNegativeListener(handler))
                    .create();
        } else {
            //在5或者以上正常使用
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, createPositiveListener(handler))
                    .setNegativeButton(negativeText, createNegativeListener(handler))
                    .create();
        }
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Password prompt with three buttons. Positive sends WHAT_POSITIVE with the typed text under
     * "Password", the neutral button labelled clearPassword sends WHAT_NEUTRAL with an empty
     * "Password", and negative sends WHAT_NEGATIVE with no data. The dialog is not returned.
     */
    public static void showPasswordAlert(Context context, String title, String clearPassword, Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_password_input, null);
        final EditText pwdInput = dialogView.findViewById(R.id.rhmo_password_text);

        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getData() {
                Bundle bundle = new Bundle();
                bundle.putString("Password", pwdInput.getText().toString());
                return bundle;
            }
        };

        // Always yields an empty string, so the receiver can handle the clear action with the same
        // "Password" key it reads for the positive button.
        OptionsGetter neutralGetter = new OptionsGetter() {
            @Override
            public Bundle getData() {
                Bundle bundle = new Bundle();
                bundle.putString("Password", "");
                return bundle;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createPositiveListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .setNeutralButton(clearPassword, createNeutralListenerWithOptions(handler, neutralGetter))
                .create()
                .show();
    }

    /**
     * Non-modal progress dialog with a custom theme. It is cancelable, so back or an outside tap
     * can close it without notifying anyone, and the caller must keep the returned dialog to
     * dismiss it when the work ends.
     */
    public static AlertDialog showProgressDialog(Context context, String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_progress_dialog, null);
        TextView messageText = dialogView.findViewById(R.id.rhmo_progress_message);
        messageText.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.RHMOAppTheme_Dialog_Alert);
        AlertDialog alertDialog = builder.setView(dialogView)
                .setCancelable(true)
                .setTitle(title)
                .create();

        // The window exists after create(), and its type has to be set here, before show() adds it
        // to the window manager.
        Window window = alertDialog.getWindow();
        if (window != null && !(context instanceof Activity)) {
            // Without an activity there is no window token, so an overlay window type is used.
            // That type requires the SYSTEM_ALERT_WINDOW permission when the dialog is shown.
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();
        return alertDialog;
    }

    /**
     * Single-line text prompt. The positive button sends the current text under the key
     * "TextValue", and negative sends WHAT_NEGATIVE with no data.
     */
    public static void showTextInputDialog(Context context, String title,
                                           Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_text_input, null);
        final EditText pwdInput = dialogView.findViewById(R.id.rhmo_text_input);
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getData() {
                Bundle bundle = new Bundle();
                bundle.putString("TextValue", pwdInput.getText().toString());
                return bundle;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createPositiveListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .create()
                .show();
    }

    /**
     * Same as the password prompt with a clear button, but offers only positive and negative.
     */
    public static void showPasswordAlert(Context context, String title, Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_password_input, null);
        final EditText pwdInput = dialogView.findViewById(R.id.rhmo_password_text);
        OptionsGetter optionsGetter = new OptionsGetter() {
            @Override
            public Bundle getData() {
                Bundle bundle = new Bundle();
                bundle.putString("Password", pwdInput.getText().toString());
                return bundle;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createPositiveListenerWithOptions(handler, optionsGetter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .create()
                .show();
    }

    /**
     * Fire-and-forget alert with no handler. It is cancelable, and its positive button has a null
     * listener, which still closes the dialog because AlertDialog buttons dismiss after their
     * listener runs.
     */
    public static AlertDialog showAlert(Context context, String title, String message) {

        AlertDialog alertDialog = null;
        if (isBelowLollipop()) {
            //当小于5的时候
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            //自行更改标题和内容
            TextView titleView = dialogView.findViewById(R.id.rhmo_dialog_title);
            titleView.setText(title);
            TextView messageView = dialogView.findViewById(R.id.rhmo_dialog_message);
            messageView.setText(message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            alertDialog = builder
                    .setCancelable(true)
                    .setPositiveButton("确定", null)
                    .setView(dialogView).create();
        } else {
            //在5或者以上正常使用
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder
                    .setTitle(title)
                    .setCancelable(true)
                    .setPositiveButton("确定", null)
                    .setMessage(message).create();
        }
        alertDialog.show();

        return alertDialog;

    }
}
