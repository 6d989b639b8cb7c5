/*
 * Robolectric tests of the level picker. They cover which game each button starts, how the lock
 * and how icons follow the stored preferences, the activation dialog behind a how icon, and the
 * rating dialog that a played game can show in place of the game. The three static arrays list
 * nine views each, and ActivationTest reuses them together with start(). Values a test writes to
 * "mindReader" before start() are the ones the activity reads.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.assertStarted;
import static com.elraro.mindreader.Player.dialog;
import static com.elraro.mindreader.Player.drawableOf;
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

import com.elraro.mindreader.classes.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {

    /**
     * Entry i of every array belongs to level i + 1, so the three arrays must stay in the same
     * order.
     */
    static final int[] LEVEL_BUTTONS = {R.id.btn_level01, R.id.btn_level02, R.id.btn_level03,
            R.id.btn_level04, R.id.btn_level05, R.id.btn_level06, R.id.btn_level07, R.id.btn_level08,
            R.id.btn_level09};
    static final int[] LOCKS = {R.id.img_level_lock1, R.id.img_level_lock2, R.id.img_level_lock3,
            R.id.img_level_lock4, R.id.img_level_lock5, R.id.img_level_lock6, R.id.img_level_lock7,
            R.id.img_level_lock8, R.id.img_level_lock9};
    static final int[] HOWS = {R.id.img_level_how1, R.id.img_level_how2, R.id.img_level_how3,
            R.id.img_level_how4, R.id.img_level_how5, R.id.img_level_how6, R.id.img_level_how7,
            R.id.img_level_how8, R.id.img_level_how9};

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Player.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mindReader", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume, so its icons already reflect
     * preferences stored beforehand.
     */
    static LevelsActivity start() {
        return Robolectric.buildActivity(LevelsActivity.class).setup().get();
    }

    @Test
    public void eachLevelButtonStartsItsOwnGame() throws Exception {
        LevelsActivity levels = start();
        for (int i = 0; i < 9; i++) {
            tap(levels, LEVEL_BUTTONS[i]);
            // Game classes are looked up by name, ActivityGame1 to ActivityGame9, and every game
            // is started under request code 100.
            IntentForResult game = assertStarted(levels, Class.forName("com.elraro.mindreader.ActivityGame" + (i + 1)), 100);
            // Each canceled result under request 100 has to leave the vote unset; the loop returns
            // nine of them.
            shadowOf(levels).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        }
        // Only the rating's request, 200, stores a vote.
        assertFalse(prefs.getBoolean("voted", false));
    }

    @Test
    public void iconsFollowActiveAndTheStoredGames() {
        // Not active, a game is locked once its stored value reaches the stage (2).
        prefs.edit().putInt("game3", 2).putInt("game5", 1).commit();
        LevelsActivity levels = start();
        for (int i = 0; i < 9; i++) {
            // Index 2 is game3, whose stored 2 reaches the stage, so only it is locked; game5's 1
            // stays below the stage, and the seven games with nothing stored stay unlocked too.
            assertEquals(i == 2 ? R.drawable.lock_icon : R.drawable.unlock_icon, drawableOf(levels.findViewById(LOCKS[i])));
            // While not active, every how icon shows the disabled image, whatever a game has
            // stored.
            assertEquals(R.drawable.how_icon_disable, drawableOf(levels.findViewById(HOWS[i])));
        }

        // Opening game 1 gives the test a started intent to answer; active is then written as if
        // the purchase happened while the game was open.
        tap(levels, R.id.btn_level01);
        prefs.edit().putBoolean("active", true).commit();
        // Any result that comes back makes the picker reread the preferences, so the newly stored
        // active opens every lock and enables every how icon.
        shadowOf(levels).receiveResult(shadowOf(levels).getNextStartedActivity(), Activity.RESULT_OK, null);
        for (int i = 0; i < 9; i++) {
            assertEquals(R.drawable.unlock_icon, drawableOf(levels.findViewById(LOCKS[i])));
            assertEquals(R.drawable.how_icon_enable, drawableOf(levels.findViewById(HOWS[i])));
        }
    }

    @Test
    public void howIconOffersActivationUntilActiveThenOpensItsSecret() {
        LevelsActivity levels = start();
        // HOWS[4] is level 5. While not active, tapping it opens a dialog instead of a screen.
        tap(levels, HOWS[4]);
        assertTrue(dialog().isShowing());
        // No only closes the dialog and starts nothing.
        tapInDialog(R.id.btn_custom_dialog_no);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(levels).getNextStartedActivity());

        tap(levels, HOWS[4]);
        tapInDialog(R.id.btn_custom_dialog_yes);
        assertFalse(dialog().isShowing());
        // Yes starts ActivatePage for a result under request code 400.
        IntentForResult activation = assertStarted(levels, ActivatePage.class, 400);

        prefs.edit().putBoolean("active", true).commit();
        // A successful purchase is played back by storing active and returning RESULT_OK; after
        // that, the same icon opens the secret for level 5.
        shadowOf(levels).receiveResult(activation.intent, Activity.RESULT_OK, null);
        tap(levels, HOWS[4]);
        IntentForResult secret = assertStarted(levels, ShowSecretActivity.class, 100);
        // The extra holds the one-based level, which is 5 for HOWS[4].
        assertEquals(5, secret.intent.getIntExtra("level", 0));
    }

    /**
     * A played game at stage 1 offers the rating dialog in place of the game. loadPreferences sets
     * stage 2, so the test sets stage 1 itself.
     */
    private LevelsActivity ratingDialogOnPlayedGame() {
        prefs.edit().putInt("game1", 1).commit();
        LevelsActivity levels = start();
        // This must run after start(), because the preference load there would overwrite it. With
        // stage 1, game1's stored 1 reaches the stage, so the tap below shows the dialog instead
        // of starting the game.
        AppHelper.getInstance().stage = 1;
        tap(levels, R.id.btn_level01);
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(levels).getNextStartedActivity());
        return levels;
    }

    @Test
    public void ratingDialogYesRatesOnlineAndTheRatingIsThanked() {
        LevelsActivity levels = ratingDialogOnPlayedGame();
        tapInDialog(R.id.btn_custom_dialog_yes);
        assertFalse(dialog().isShowing());
        // Yes while online opens the store's edit screen for this package under request 200, the
        // code whose OK result stores the vote.
        IntentForResult rate = shadowOf(levels).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, rate.intent.getAction());
        assertEquals("bazaar://details?id=com.elraro.mindreader", rate.intent.getDataString());
        assertEquals(200, rate.requestCode);

        // RESULT_OK under 200 stores voted = true and shows the thanks toast.
        shadowOf(levels).receiveResult(rate.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("voted", false));
        assertEquals("ممنون که ما رو لایق نظرت دونستی", toast());
    }

    @Test
    public void ratingDialogYesOfflineOnlyToastsAndNoOpensActivation() {
        LevelsActivity levels = ratingDialogOnPlayedGame();
        // Offline, yes only shows a toast and keeps the dialog open, so the player can still
        // choose no.
        Player.goOffline();
        tapInDialog(R.id.btn_custom_dialog_yes);
        assertEquals("اینترنتت وصل نیست که", toast());
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(levels).getNextStartedActivity());

        // No on this dialog does more than close it: it also starts ActivatePage under request
        // 400.
        tapInDialog(R.id.btn_custom_dialog_no);
        assertFalse(dialog().isShowing());
        assertStarted(levels, ActivatePage.class, 400);
    }
}
