/*
 * A one-button dialog. The constructor inflates dialog_message without a window title and keeps
 * its title, message and button views. The setters fill these views and attach the button's click
 * listener; until a listener is set, the button does nothing.
 */
package com.lorvatec.ceekr.presentation.view.items;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvatec.ceekr.R;

/**
 * A dialog with a title, a message and one button (id tv_ok).
 */
public class MessageDialog extends Dialog {
    private final TextView titleText, messageText, button;

    public MessageDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // Full width, wrapped height, as the other dialogs (GdprDialog).
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titleText = findViewById(R.id.tv_dialog_title);
        messageText = findViewById(R.id.tv_dialog_message);
        button = findViewById(R.id.tv_ok);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setMessageText(String message) {
        messageText.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * Same as setOnButtonClickListener; a later call to either replaces the listener.
     */
    public void setOnOkClickListener(View.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }
}
