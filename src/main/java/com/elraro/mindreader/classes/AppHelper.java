/*
 * Keeps a lazily created process-wide instance that holds unlock state and offers shared UI and
 * device helpers. loadPreferences reads the "active" flag and, only when it is false, sets stage
 * to 2 and loads nine per-game counters, so those fields must be loaded before anything reads
 * them. Other methods show toasts, pick a typeface by API level, build a device id from Build
 * fields, convert between dp and px, and check connectivity. The two MessageDialog prompts send
 * the user to a store details page (request code 200) or the ActivatePage activity (request code
 * 400).
 */
package com.elraro.mindreader.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import util.text.StringDecoder;
import com.elraro.mindreader.ActivatePage;
import com.elraro.mindreader.R;

import java.util.UUID;

public class AppHelper {

    public static AppHelper instance;
    /**
     * Only loadPreferences writes these; when active is true, games and stage are left alone, so
     * after a first load games is still null and stage 0.
     */
    public boolean active;
    public int[] games;
    public int stage;

    /**
     * synchronized ensures that concurrent first calls create a single instance.
     */
    public static synchronized AppHelper getInstance() {
        if (instance == null) instance = new AppHelper();

        return instance;
    }

    public void loadPreferences(Context context) {
        // Private preferences file "mindReader" holds "active" plus the keys "game1" to "game9".
        SharedPreferences preferences = context.getSharedPreferences("mindReader", Context.MODE_PRIVATE);
        active = preferences.getBoolean("active", false);
        // An active install skips the counters entirely, leaving games and stage as they were.
        if (active) return;

        stage = 2;
        games = new int[9];
        // Keys are 1-based: index 0 reads "game1" and index 8 reads "game9". A missing key reads
        // as 0.
        for (int i = 0; i < games.length; i++) {
            games[i] = preferences.getInt("game" + (i + 1), 0);
        }
    }

    public void showShortToast(Context context, String text) {
        // Text passes through StringDecoder.decode before display, as the other text setters in
        // these classes do.
        text = StringDecoder.decode(text);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(Context context, String text) {
        text = StringDecoder.decode(text);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public Typeface getAppFont(Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Typeface tf;

        // Levels above HONEYCOMB (11) load W_YEKAN.TTF, older ones "B YEKAN.TTF". Each call
        // creates a new Typeface from assets.
        if (currentAPIVersion > Build.VERSION_CODES.HONEYCOMB) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/W_YEKAN.TTF");
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/B YEKAN.TTF");
        }
        return tf;
    }

    public static String getDeviceId() {

        // Leading "35" makes this string concatenation, so each length mod 10 is appended as one
        // digit rather than summed; e.g. BOARD "msm8996" (length 7) adds '7' and BRAND "google"
        // (length 6) adds '6', giving nine characters in all.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        String serial;
        try {
            // SERIAL is read by reflection. Any exception, including a null value failing on
            // toString, falls through to the literal "serial".
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            // Both 32-bit hash codes are widened to long as the UUID's high and low halves, so the
            // same Build values always give the same string.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }

        // Reached only when the reflective read failed.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        // Scales by display density, then truncates to a whole pixel; e.g. 14dp at density 2.625
        // is 36.75 and returns 36.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Divides by the display density and rounds, the inverse of dpToPx; e.g. 42px at density 2.0
     * gives 21.
     */
    public float pxToDp(float px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false. A network that is still connecting already
        // counts as online.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Both buttons cast context to Activity, so this must be called with an Activity. Yes opens
     * the store page for this package; No opens the activation page.
     */
    public void showRatingDialog(final Context context) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.showMessage("متاسفانه انرژی من محدوده.\n" +
                "اما میتونی به برنامه نظر بدی تا هر مرحله یک بار دیگه باز بشه.\n" +
                "اگر خواستی از برنامه بدون محدودیت استفاده کنی یه پیشنهاد ویژه هم واست دارم.");
        dialog.showChoices("نظر میدم", "پیشنهاد ویژه");
        dialog.showMessageOnly();
        dialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before any intent is built, so the user gets a toast and the dialog
                // stays open.
                if (!AppHelper.this.isOnline(context)) {
                    AppHelper.this.showLongToast(context, "اینترنتت وصل نیست که");
                    return;
                }
                // If no app handles the details URI, or context is not an Activity, the exception
                // is caught here, a toast is shown and the dialog is not dismissed. The result
                // returns with request code 200.
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=com.elraro.mindreader"));
                    ((Activity) context).startActivityForResult(intent, 200);
                    dialog.dismiss();
                } catch (Exception e) {
                    AppHelper.this.showLongToast(context, "برای نظر دادن باید کافه بازار رو نصب کنی");
                }
            }
        });

        dialog.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.this.openActivatePage(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only the Yes button leads anywhere (the activation page); No just dismisses.
     */
    public void showSuggestionDialog(final Context context) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.showMessage("تو این قسمت میتونی یاد بگیری چطوری ذهن بقیه رو بخونی. اما قبلش برنامه باید فعالسازی بشه.\n" +
                "برات یه پیشنهاد خیلی خوب دارم که خوشت میاد. بگم؟");
        dialog.showChoices("بگو بگو", "باشه بعدا");
        dialog.showMessageOnly();
        dialog.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.this.openActivatePage(context);
                dialog.dismiss();
            }
        });

        dialog.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Request code 400 lets the caller's onActivityResult tell this result apart from the rating
     * request's 200. The transition override must follow startActivityForResult to apply to that
     * launch.
     */
    public void openActivatePage(Context context) {
        Intent intent = new Intent(context, ActivatePage.class);
        ((Activity) context).startActivityForResult(intent, 400);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
