/*
 * Robolectric tests of the main menu. They check which screen or outside page each button starts
 * and what happens offline. They also check how the shop button follows the active flag, how the
 * exit dialog and its don't-ask-again box behave, and that old preferences are wiped only once.
 * Each test starts from Player.reset and reads the same "mindReader" preferences the menu writes.
 * Screens the menu starts for a result use request code 500, and rating uses 200.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.assertStarted;
import static com.elraro.mindreader.Player.dialog;
import static com.elraro.mindreader.Player.nextStarted;
import static com.elraro.mindreader.Player.tap;
import static com.elraro.mindreader.Player.tapInDialog;
import static com.elraro.mindreader.Player.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Player.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mindReader", Context.MODE_PRIVATE);
    }

    /**
     * By the time this returns, the first-run wipe and the shop check that happen during creation
     * are done.
     */
    private MainMenu start() {
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    @Test
    public void startAndShopOpenTheirScreens() {
        MainMenu menu = start();
        tap(menu, R.id.btnlin_main_start);
        // Both screens are started under the same request code, 500.
        assertStarted(menu, LevelsActivity.class, 500);
        tap(menu, R.id.btn_main_shop);
        assertStarted(menu, ActivatePage.class, 500);
    }

    @Test
    public void onlineLinksOpenTheSiteTheHelpPageAndBazaar() {
        MainMenu menu = start();
        tap(menu, R.id.btnlin_main_about);
        // These three are plain starts with no request code, so they are read through nextStarted.
        Intent about = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("http://devstudio.example", about.getDataString());

        tap(menu, R.id.btnlin_main_otherApps);
        Intent otherApps = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, otherApps.getAction());
        // Other apps is recognised by its target package, not by a data string.
        assertEquals("com.farsitel.bazaar", otherApps.getPackage());

        tap(menu, R.id.btn_main_help);
        Intent help = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://cafebazaar.ir/help/?l=fa", help.getDataString());
    }

    @Test
    public void offlineOtherAppsAndHelpOnlyToast() {
        MainMenu menu = start();
        // With no active network, both buttons show a toast instead of starting anything, and each
        // button has its own message.
        Player.goOffline();
        tap(menu, R.id.btnlin_main_otherApps);
        assertEquals("به اینترنت وصل نیستی که", toast());
        tap(menu, R.id.btn_main_help);
        assertEquals("برای دیدن این صفحه باید به اینترنت وصل بشی", toast());
        // A null here shows that neither tap started a screen.
        assertNull(nextStarted(menu));
    }

    @Test
    public void rateOpensBazaarEditForThisApp() {
        MainMenu menu = start();
        // This matches the request code of the levels screen's rating, 200.
        tap(menu, R.id.btn_main_vote);
        IntentForResult rate = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, rate.intent.getAction());
        assertEquals("bazaar://details?id=com.elraro.mindreader", rate.intent.getDataString());
        assertEquals(200, rate.requestCode);
    }

    @Test
    public void shopIsGoneWhenActiveOnStartAndOnReturn() {
        MainMenu menu = start();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_main_shop).getVisibility());
        tap(menu, R.id.btnlin_main_start);
        prefs.edit().putBoolean("active", true).commit();
        // The menu rereads active on any result that comes back, even RESULT_CANCELED from the
        // levels screen, so storing active while that screen is open hides the shop on return.
        shadowOf(menu).receiveResult(nextStarted(menu), Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, menu.findViewById(R.id.btn_main_shop).getVisibility());

        // reset drops the helper singleton before a second menu is built; that menu hides the shop
        // at creation because active is already stored.
        Player.reset();
        assertEquals(View.GONE, start().findViewById(R.id.btn_main_shop).getVisibility());
    }

    @Test
    public void exitDialogLeavesOrRates() {
        MainMenu menu = start();
        tap(menu, R.id.btn_main_exit);
        assertTrue(dialog().isShowing());
        // Yes on the exit dialog opens the rating page instead of quitting, and the menu stays
        // open.
        tapInDialog(R.id.btn_custom_dialog_yes);
        assertFalse(dialog().isShowing());
        assertEquals(Intent.ACTION_EDIT, nextStarted(menu).getAction());
        assertFalse(menu.isFinishing());

        tap(menu, R.id.btn_main_exit);
        // No is the way out: it finishes the menu.
        tapInDialog(R.id.btn_custom_dialog_no);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backKeyRunsTheExitFlowAndDontAskAgainIsKept() {
        MainMenu menu = start();
        // A back key press goes through the same exit dialog.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().isShowing());
        // Ticking the box writes askExit = false at once, before any dialog button is pressed.
        tap(dialog().findViewById(R.id.check_custom_dialog));
        assertTrue(((CheckBox) dialog().findViewById(R.id.check_custom_dialog)).isChecked());
        assertFalse(prefs.getBoolean("askExit", true));
        // The dialog is dismissed without yes or no, so only the box's effect remains.
        dialog().dismiss();

        MainMenu again = start();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The new menu reads askExit as false, so back finishes it at once with a goodbye toast
        // and no dialog.
        assertTrue(again.isFinishing());
        assertEquals("بازم به ما سر بزن", toast());
    }

    @Test
    public void firstStartOfThisVersionWipesAllButActiveOnce() {
        // These values are stored before the first start of this version: game1 and askExit must
        // go, and active must survive.
        prefs.edit().putBoolean("active", true).putInt("game1", 1).putBoolean("askExit", false).commit();
        start();
        Map<String, ?> kept = prefs.getAll();
        // Only active and the newVersionFirstRun marker written by the wipe remain.
        assertEquals(2, kept.size());
        assertEquals(true, kept.get("active"));
        assertEquals(true, kept.get("newVersionFirstRun"));

        prefs.edit().putInt("game1", 1).commit();
        // Because the marker is now set, this second start keeps what is stored, so the wipe runs
        // only once.
        start();
        assertEquals(1, prefs.getInt("game1", 0));
    }
}
