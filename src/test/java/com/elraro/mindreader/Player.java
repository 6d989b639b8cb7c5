package com.elraro.mindreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;

import ir.cafebazaar.billing.BazaarBilling;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests do as a player would: tap what is shown and enabled, wait on the looper's clock,
 * read the toast and the dialog on screen.
 */
final class Player {

    private Player() {
    }

    /** Clears what outlives one test in the process: the helper's singleton and the stand-in. */
    static void reset() {
        AppHelper.instance = null;
        BazaarBilling.setPaid(false);
    }

    static void tap(View view) {
        assertTrue("not shown", view.isShown());
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The drawable resource an image shows. */
    static int drawableOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertTrue("field not open", field.isShown() && field.isEnabled());
        field.setText(text);
    }

    static void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void waitSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen started for a result: its class and request code. */
    static IntentForResult assertStarted(Activity activity, Class<?> target, int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(target.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Around a reveal: the finished round is stored as gameN = 1 while not active, the how button
     * offers activation (a dialog, or the page itself), the idea button opens the comment screen
     * and the main button starts a new round on the first screen.
     */
    static void checkAroundReveal(Activity game, int n, boolean howOpensPage, int how, int idea,
                                  int main, int message, String firstScreen) {
        assertEquals(1, game.getSharedPreferences("mindReader", 0).getInt("game" + n, 0));
        tap(game, how);
        if (howOpensPage) {
            assertEquals(ActivatePage.class.getName(), nextStarted(game).getComponent().getClassName());
        } else {
            assertTrue(dialog().isShowing());
            dialog().dismiss();
        }
        tap(game, idea);
        assertEquals(SendCommentActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        tap(game, main);
        assertEquals(firstScreen, text(game, message));
    }

    /** Takes the active network away; Robolectric starts each test online. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
