/*
 * Robolectric tests of buying from the main menu. Setup opens the menu, taps its shop button and
 * builds ActivatePage with the exact intent the menu issued, so the page's result can be handed
 * back to the menu under the same intent. Player.reset runs first, so each test begins unpaid with
 * a fresh helper singleton. A test that wants the purchase to succeed calls
 * BazaarBilling.setPaid(true) before it taps buy.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.drawableOf;
import static com.elraro.mindreader.Player.nextStarted;
import static com.elraro.mindreader.Player.tap;
import static com.elraro.mindreader.Player.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import ir.cafebazaar.billing.BazaarBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying from the menu's shop through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private SharedPreferences prefs;
    private MainMenu menu;
    private Intent shop;
    private ActivatePage page;

    @Before
    public void openTheShop() {
        Player.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mindReader", Context.MODE_PRIVATE);
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        tap(menu, R.id.btn_main_shop);
        shop = nextStarted(menu);
        page = Robolectric.buildActivity(ActivatePage.class, shop).setup().get();
    }

    /**
     * Delivers the page's result code to the menu as Android would when the page finishes; the
     * menu then sets the shop button's visibility from what the page stored.
     */
    private void backToMenu() {
        shadowOf(menu).receiveResult(shop, shadowOf(page).getResultCode(), null);
    }

    @Test
    public void unpaidPurchaseStaysOnThePageAndKeepsTheShop() {
        // Billing is still unpaid from the reset, so buy is refused.
        tap(page, R.id.btn_activate_buy);
        assertEquals("خرید انجام نشد، دوباره امتحان کن", toast());
        assertFalse(page.isFinishing());
        assertFalse(prefs.getBoolean("active", false));
        backToMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_main_shop).getVisibility());
    }

    @Test
    public void paidPurchaseActivatesTheWholeApp() {
        BazaarBilling.setPaid(true);
        tap(page, R.id.btn_activate_buy);
        assertTrue(prefs.getBoolean("active", false));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("ممنون که برنامه رو فعال کردی", toast());

        backToMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.btn_main_shop).getVisibility());

        // A new LevelsActivity reads active when it is created, so all nine locks start open and
        // all nine how icons start enabled.
        LevelsActivity levels = LevelsActivityTest.start();
        for (int i = 0; i < 9; i++) {
            assertEquals(R.drawable.unlock_icon, drawableOf(levels.findViewById(LevelsActivityTest.LOCKS[i])));
            assertEquals(R.drawable.how_icon_enable, drawableOf(levels.findViewById(LevelsActivityTest.HOWS[i])));
        }
        // Once active, a how icon goes straight to the secret screen under request code 100, with
        // no activation dialog.
        tap(levels, LevelsActivityTest.HOWS[0]);
        Player.assertStarted(levels, ShowSecretActivity.class, 100);
    }
}
