/*
 * Plays five trick games to their reveal as a player would, answering each question from a choice
 * the test keeps in mind, and checks that the reveal names that choice. Main is tapped twice
 * before the first answer in games 1, 2, 3 and 9, and three times in game 4. waitSeconds advances
 * the looper clock so that delayed screens appear. After each reveal, Player.checkAroundReveal
 * checks the stored round and the how, idea and main buttons.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.checkAroundReveal;
import static com.elraro.mindreader.Player.drawableOf;
import static com.elraro.mindreader.Player.tap;
import static com.elraro.mindreader.Player.text;
import static com.elraro.mindreader.Player.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Games 1, 2, 3, 4 and 9 played through to their reveal, with the answers the player's choice
 * gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TrickGamesTest {

    @Before
    public void setUp() {
        Player.reset();
    }

    @Test
    public void game1RevealsTheCountryAtNumberLessItsDigitSum() throws Exception {
        ActivityGame1 game = Robolectric.buildActivity(ActivityGame1.class).setup().get();
        String firstScreen = text(game, R.id.txt_game1_msg);
        tap(game, R.id.btn_game1_main);
        tap(game, R.id.btn_game1_main);
        // The player thought of 47: 47 - (4 + 7) = 36.
        List<String> numbers = Arrays.asList(text(game, R.id.txt_game1_numbers).split("\n"));
        // The numbers and names lists line up row by row, so the country sits on the same row as
        // "-36".
        String country = text(game, R.id.txt_game1_names).split("\n")[numbers.indexOf("-36")];
        tap(game, R.id.btn_game1_main);
        // The reveal is delayed, and three seconds of looper time cover it.
        waitSeconds(3);

        assertTrue(text(game, R.id.txt_game1_msg).endsWith("*** " + country + " ***"));
        // The flag drawable's entry name holds a two-digit number at characters 4 and 5; for
        // example, 07 minus one gives index 6 into countryNames.
        String flag = game.getResources().getResourceEntryName(drawableOf(game.findViewById(R.id.img_game1_flag)));
        // getDeclaredField together with setAccessible reaches the field whatever its access.
        Field names = ActivityGame1.class.getDeclaredField("countryNames");
        names.setAccessible(true);
        assertEquals(country, ((String[]) names.get(game))[Integer.parseInt(flag.substring(4, 6)) - 1]);
        checkAroundReveal(game, 1, false, R.id.btn_game1_how, R.id.btn_game1_youridea,
                R.id.btn_game1_main, R.id.txt_game1_msg, firstScreen);
    }

    @Test
    public void game2RebuildsTheNumberFromSixAnswers() {
        ActivityGame2 game = Robolectric.buildActivity(ActivityGame2.class).setup().get();
        String firstScreen = text(game, R.id.txt_game2_msg);
        tap(game, R.id.btn_game2_main);
        tap(game, R.id.btn_game2_main);
        // There are six yes or no questions, and each answer says whether 45 is listed; six
        // answers give 2^6 = 64 patterns, enough to single out 45.
        for (int question = 0; question < 6; question++) {
            waitSeconds(1);
            // Numbers are separated by one or more spaces, hence the trim and the " +" split.
            List<String> listed = Arrays.asList(text(game, R.id.txt_game2_numbers).trim().split(" +"));
            tap(game, listed.contains("45") ? R.id.btn_game2_yes : R.id.btn_game2_no);
        }
        waitSeconds(3);

        assertEquals("45", text(game, R.id.txt_game2_numbers));
        checkAroundReveal(game, 2, false, R.id.btn_game2_how, R.id.btn_game2_youridea,
                R.id.btn_game2_main, R.id.txt_game2_msg, firstScreen);
    }

    @Test
    public void game3FindsTheTrollFromFourAnswers() {
        ActivityGame3 game = Robolectric.buildActivity(ActivityGame3.class).setup().get();
        String firstScreen = text(game, R.id.txt_game3_msg);
        List<View> images = new ArrayList<View>();
        for (int row : new int[]{R.id.lin_game3_imgRow01, R.id.lin_game3_imgRow02, R.id.lin_game3_imgRow03, R.id.lin_game3_imgRow04}) {
            ViewGroup group = (ViewGroup) game.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                images.add(group.getChildAt(i));
            }
        }
        // The images are flattened row by row, so index 6 is the seventh image; its drawable, read
        // before the first tap, is the troll kept in mind.
        int troll = drawableOf(images.get(6));
        tap(game, R.id.btn_game3_main);
        tap(game, R.id.btn_game3_main);
        for (int round = 0; round < 4; round++) {
            waitSeconds(1);
            boolean shown = false;
            for (View image : images) {
                // The answer is yes if any visible image shows that drawable; hidden views count
                // as not shown.
                shown |= image.isShown() && drawableOf(image) == troll;
            }
            tap(game, shown ? R.id.btn_game3_yes : R.id.btn_game3_no);
        }
        waitSeconds(3);

        // After four answers a single image remains, and the answer view shows it.
        assertEquals(troll, drawableOf(game.findViewById(R.id.img_game3_answer)));
        checkAroundReveal(game, 3, false, R.id.btn_game3_how, R.id.btn_game3_youridea,
                R.id.btn_game3_main, R.id.txt_game3_msg, firstScreen);
    }

    @Test
    public void game4Reveals1089AfterItsPrompts() {
        ActivityGame4 game = Robolectric.buildActivity(ActivityGame4.class).setup().get();
        // Game 4's layout reuses the game1 view ids.
        String firstScreen = text(game, R.id.txt_game1_msg);
        tap(game, R.id.btn_game1_main);
        tap(game, R.id.btn_game1_main);
        tap(game, R.id.btn_game1_main);
        waitSeconds(3);

        assertTrue(text(game, R.id.txt_game1_msg).endsWith("*** 1089 ***"));
        checkAroundReveal(game, 4, false, R.id.btn_game1_how, R.id.btn_game1_youridea,
                R.id.btn_game1_main, R.id.txt_game1_msg, firstScreen);
    }

    /**
     * Entry c of both arrays belongs to the same column c.
     */
    private static final int[] COLUMN_BUTTONS = {R.id.btn_game9_col1, R.id.btn_game9_col2, R.id.btn_game9_col3};
    private static final int[] COLUMN_NAMES = {R.id.txt_game9_col1_names, R.id.txt_game9_col2_names, R.id.txt_game9_col3_names};

    private static List<String> column(Activity game, int c) {
        return Arrays.asList(text(game, COLUMN_NAMES[c]).split("\n"));
    }

    /** The column that shows any of the names, or -1. */
    private static int columnHolding(Activity game, List<String> names) {
        // Returns the first column that shares a name, so if the names span several columns the
        // lowest index wins.
        for (int c = 0; c < 3; c++) {
            if (!Collections.disjoint(column(game, c), names)) {
                return c;
            }
        }
        return -1;
    }

    /**
     * The name kept in mind; game9ToThirdQuestion sets it and the tests read it afterwards.
     */
    private String picked;

    /**
     * Deals, keeps the first name of column 1 in mind and answers the first two questions.
     * Returns the two candidates left: the names of the second answer's column that were dealt in
     * the first.
     */
    private List<String> game9ToThirdQuestion(ActivityGame9 game) {
        tap(game, R.id.btn_game9_main);
        tap(game, R.id.btn_game9_main);
        // These are the names dealt into column 1; the column holding the picked name after the
        // first answer must keep exactly two of them.
        List<String> dealt = column(game, 0);
        picked = dealt.get(0);
        tap(game, R.id.btn_game9_col1);
        waitSeconds(1);
        int second = columnHolding(game, Arrays.asList(picked));
        List<String> candidates = new ArrayList<String>(column(game, second));
        candidates.retainAll(dealt);
        assertEquals(2, candidates.size());
        tap(game, COLUMN_BUTTONS[second]);
        waitSeconds(1);
        return candidates;
    }

    @Test
    public void game9FollowsTheNameThroughThreeQuestions() {
        ActivityGame9 game = Robolectric.buildActivity(ActivityGame9.class).setup().get();
        String firstScreen = text(game, R.id.txt_game9_msg);
        game9ToThirdQuestion(game);
        // The third answer is the column that now holds the picked name.
        tap(game, COLUMN_BUTTONS[columnHolding(game, Arrays.asList(picked))]);
        waitSeconds(3);

        assertTrue(text(game, R.id.txt_game9_msg).endsWith("*** " + picked + " ***"));
        checkAroundReveal(game, 9, false, R.id.btn_game9_how, R.id.btn_game9_youridea,
                R.id.btn_game9_main, R.id.txt_game9_msg, firstScreen);
    }

    @Test
    public void game9AsksForARetryFromTheColumnWithNoCandidate() {
        ActivityGame9 game = Robolectric.buildActivity(ActivityGame9.class).setup().get();
        List<String> candidates = game9ToThirdQuestion(game);
        // With the two candidates in different columns, the column indices 0 + 1 + 2 = 3 give the
        // remaining one: candidates in columns 0 and 2 leave 3 - 0 - 2 = 1.
        int empty = 3 - columnHolding(game, candidates.subList(0, 1)) - columnHolding(game, candidates.subList(1, 2));
        // Choosing a column that holds neither candidate contradicts the earlier answers, so the
        // game shows its retry message for this stage.
        tap(game, COLUMN_BUTTONS[empty]);
        waitSeconds(3);

        assertEquals("فکر کنم توی انتخاب اسمت اشتباه کردی، یک بار دیگه این مرحله رو با دقت برو",
                text(game, R.id.txt_game9_msg));
    }
}
