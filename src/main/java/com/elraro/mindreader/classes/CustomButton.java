/*
 * LinearLayout used as a button: it wraps one TextView in the app font. On touch it swaps between
 * a normal and a pressed background and switches the top and bottom padding so the label seems to
 * sink. The XML constructor reads text, size, color and both backgrounds from the CustomButton
 * styleable; the code constructor uses the white drawables. The touch listener returns false, so
 * the view's own handling and any click listener, such as the ones MessageDialog's callers attach,
 * still run.
 */
package com.elraro.mindreader.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.text.StringDecoder;
import com.elraro.mindreader.R;

public class CustomButton extends LinearLayout {

    private TextView label;
    private AppHelper helper = AppHelper.getInstance();
    /**
     * Paddings are pixel values set in initViews; the two backgrounds are drawable resource ids.
     */
    private int horizontalPadding, bottomPadding, normalBackground, pressedBackground;

    public CustomButton(Context context) {
        super(context);
        // Both ids must be set before initViews, which applies normalBackground at once.
        normalBackground = R.drawable.button_white_background_normal;
        pressedBackground = R.drawable.button_white_background_pressed;
        initViews(context);

    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        String text = attributes.getString(R.styleable.CustomButton_text);
        // Size comes back in pixels and defaults to 14dp converted to px. It is turned back into
        // dp below because setTextSize takes scaled units; e.g. density 2: 28px becomes 14.
        float size = attributes.getDimensionPixelSize(R.styleable.CustomButton_size, (int) helper.dpToPx(14, context));
        int color = attributes.getInt(R.styleable.CustomButton_color, Color.BLACK);
        normalBackground = attributes.getResourceId(R.styleable.CustomButton_normalBackground, R.drawable.button_white_background_normal);
        pressedBackground = attributes.getResourceId(R.styleable.CustomButton_pressedBackground, R.drawable.button_white_background_pressed);

        // initViews creates label, so it must run before setText and the other setters.
        initViews(context);

        setText(text);
        setTextSize(helper.pxToDp(size, context));
        setTextColor(color);
        // Recycled only after every attribute has been read.
        attributes.recycle();
    }

    private void initViews(Context context) {
        label = new TextView(context);
        label.setTypeface(helper.getAppFont(context));
        addView(label);
        setGravity(Gravity.CENTER);
        // At rest: 7dp on the sides and top, 11dp at the bottom.
        horizontalPadding = (int) helper.dpToPx(7, context);
        bottomPadding = (int) helper.dpToPx(11, context);
        setBackgroundResource(normalBackground);
        setPadding(horizontalPadding, horizontalPadding, horizontalPadding, bottomPadding);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setBackgroundResource(pressedBackground);
                        // Pressed swaps top and bottom (11dp top, 7dp bottom), moving the label
                        // down by 4dp.
                        setPadding(horizontalPadding, bottomPadding, horizontalPadding, horizontalPadding);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // CANCEL is handled like UP so a drag off the button does not leave it
                        // looking pressed.
                        setBackgroundResource(normalBackground);
                        setPadding(horizontalPadding, horizontalPadding, horizontalPadding, bottomPadding);
                        break;
                    default:
                        break;
                }
                // false leaves the event unconsumed, so normal click handling continues.
                return false;
            }
        });
    }

    /**
     * Also restores the resting padding, so a call during a press shows the unpressed state.
     */
    public void setBackgroundResources(int normal, int pressed) {
        normalBackground = normal;
        pressedBackground = pressed;
        setBackgroundResource(normalBackground);
        setPadding(horizontalPadding, horizontalPadding, horizontalPadding, bottomPadding);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void setText(String text) {
        text = StringDecoder.decode(text);
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setTextSize(float size) {
        label.setTextSize(size);
    }
}
