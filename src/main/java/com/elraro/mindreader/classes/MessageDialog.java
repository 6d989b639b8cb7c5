/*
 * Wraps a Dialog built from custom_dialog_layout: no title, transparent window, full width. The
 * yes, no and main buttons, the check box and the edit text are public so callers can attach
 * listeners. Callers set the text with showMessage, optionally swap the main button for yes/no
 * with showChoices, pick visible inputs with showMessageOnly or showCheckMessage, then call
 * show(), the order AppHelper's prompts follow.
 */
package com.elraro.mindreader.classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.text.StringDecoder;
import com.elraro.mindreader.R;

public class MessageDialog {

    private Dialog dialog;
    private Button closeButton;
    private LinearLayout yesNoLayout;
    private Context context;
    public CheckBox checkBox;
    private AppHelper helper = AppHelper.getInstance();
    private TextView messageText;
    public CustomButton yesButton, noButton, mainButton;
    public EditText editText;

    public MessageDialog(Context mContext) {
        context = mContext;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialog_style1);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background lets the layout's own drawables form the visible edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_layout);
        // setLayout comes after setContentView to stretch the dialog to full width with content
        // height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Each cast assumes the layout declares that id with that type; a mismatch throws
        // ClassCastException here.
        closeButton = (Button) dialog.findViewById(R.id.btn_custom_dialog_close);
        yesButton = (CustomButton) dialog.findViewById(R.id.btn_custom_dialog_yes);
        noButton = (CustomButton) dialog.findViewById(R.id.btn_custom_dialog_no);
        mainButton = (CustomButton) dialog.findViewById(R.id.btn_custom_dialog_main);
        messageText = (TextView) dialog.findViewById(R.id.txt_custom_dialog);
        checkBox = (CheckBox) dialog.findViewById(R.id.check_custom_dialog);
        editText = (EditText) dialog.findViewById(R.id.edt_custom_dialog);
        yesNoLayout = (LinearLayout) dialog.findViewById(R.id.lin_custom_dialog_yesNo);

        messageText.setTypeface(helper.getAppFont(context));
        checkBox.setTypeface(helper.getAppFont(context));
        // The check box label is fixed once here and decoded like all other dialog text.
        checkBox.setText(StringDecoder.decode("لطفا دیگه نپرس"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void showMessage(String text) {
        text = StringDecoder.decode(text);
        messageText.setText(text);
    }

    /**
     * Yes/no replaces the main button. Labels are decoded through CustomButton.setText.
     */
    public void showChoices(String yesText, String noText) {
        yesNoLayout.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.GONE);
        yesButton.setText(yesText);
        noButton.setText(noText);
    }

    /**
     * false also blocks back-press and outside-touch cancelling. INVISIBLE keeps the close
     * button's space in the layout. true re-attaches the same dismiss listener set in initViews.
     */
    public void setCloseable(boolean value) {
        dialog.setCancelable(value);
        if (value) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Differs from showCheckMessage only in the check box's visibility; the edit text is hidden in
     * both.
     */
    public void showMessageOnly() {
        checkBox.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
    }

    public void showCheckMessage() {
        checkBox.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
    }
}
