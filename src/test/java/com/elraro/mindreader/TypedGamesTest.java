/*
 * Drives games 5 to 8 through Robolectric activities. Each test taps the main button through the
 * instruction screens and checks that bad input gets a toast and no progress bar. It then types a
 * result worked out from chosen secret values and checks the reveal text after the countdown. The
 * last test pins the Gregorian to Persian conversion that the game 8 test uses for the current
 * year.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.checkAroundReveal;
import static com.elraro.mindreader.Player.tap;
import static com.elraro.mindreader.Player.text;
import static com.elraro.mindreader.Player.toast;
import static com.elraro.mindreader.Player.type;
import static com.elraro.mindreader.Player.waitSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elraro.mindreader.calendar.Answer;
import com.elraro.mindreader.calendar.CalendarConverter;
import com.elraro.mindreader.calendar.DateSeed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Games 5 to 8: the player works the steps out, types the result, and the reveal undoes them.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedGamesTest {

    @Before
    public void setUp() {
        Player.reset();
    }

    /**
     * Taps the same view the given number of times to reach the screen that takes input; each game
     * needs its own count.
     */
    private static void tapTimes(Activity game, int id, int times) {
        for (int i = 0; i < times; i++) {
            tap(game, id);
        }
    }

    /** Types the result, submits it and waits out the countdown; returns the reveal. */
    private static String submit(Activity game, int input, int main, int message, String result) {
        type(game, input, result);
        tap(game, main);
        // Three seconds lets the countdown end, so the message read next is the reveal.
        waitSeconds(3);
        return text(game, message);
    }

    /** Empty, not a number and out of range each give their toast, and no countdown starts. */
    private static void checkRefused(Activity game, int input, int main, int progress, String outOfRange) {
        // Each case pairs the typed text with its expected toast; the out-of-range value comes
        // from the caller because each game has its own limit.
        String[][] cases = {{"", "نتیجه رو وارد نکردی که"}, {"12a", "درست حساب نکردی که"},
                {outOfRange, "درست حساب نکردی که"}};
        for (String[] refused : cases) {
            type(game, input, refused[0]);
            tap(game, main);
            assertEquals(refused[1], toast());
            // A hidden progress layout shows that the refused input started no countdown.
            assertFalse(game.findViewById(progress).isShown());
        }
    }

    @Test
    public void game5RevealsNumberAndAge() {
        ActivityGame5 game = Robolectric.buildActivity(ActivityGame5.class).setup().get();
        String firstScreen = text(game, R.id.txt_game5_msg);
        tapTimes(game, R.id.btn_game5_main, 5);
        checkRefused(game, R.id.edt_game5_input, R.id.btn_game5_main, R.id.linLayout_game5_progressbar, "8889");
        // Number 42, age 30: (42 - 1) * 100 + 30 + 9 - 1020 = 3119.
        String reveal = submit(game, R.id.edt_game5_input, R.id.btn_game5_main, R.id.txt_game5_msg, "3119");

        // Running the steps backwards: 3119 + 1020 - 9 = 4130, whose last two digits give age 30
        // and whose leading 41 plus 1 gives 42.
        assertTrue(reveal.contains("عددی که انتخاب کردی 42\n"));
        assertTrue(reveal.endsWith("سنت هم فکر میکنم 30 سال باشه"));
        checkAroundReveal(game, 5, false, R.id.btn_game5_how, R.id.btn_game5_youridea,
                R.id.btn_game5_main, R.id.txt_game5_msg, firstScreen);
    }

    @Test
    public void game6RevealsBrothersAndSistersInEachWording() {
        ActivityGame6 game = Robolectric.buildActivity(ActivityGame6.class).setup().get();
        String firstScreen = text(game, R.id.txt_game6_msg);
        tapTimes(game, R.id.btn_game6_main, 3);
        checkRefused(game, R.id.edt_game6_input, R.id.btn_game6_main, R.id.linLayout_game6_progressbar, "170");
        // (brothers + 3) * 5, + 20, * 2, + sisters: 10 * brothers + sisters + 70.
        String[][] rounds = {{"70", "هیچی خواهر و برادر نداری"}, {"73", "هیچی برادر نداری\n3 خواهر داری"},
                {"90", "2 برادر داری\nهیچی خواهر نداری"}, {"93", "2 برادر داری\nبا 3 خواهر"}};
        // The four rounds cover every wording: 70 is none of either, 73 is three sisters only, 90
        // is two brothers only and 93 is both.
        for (int i = 0; i < rounds.length; i++) {
            if (i > 0) {
                // From the second round on, four more taps bring the game from the reveal back to
                // its input screen.
                tapTimes(game, R.id.btn_game6_main, 4);
            }
            String reveal = submit(game, R.id.edt_game6_input, R.id.btn_game6_main, R.id.txt_game6_msg, rounds[i][0]);
            assertTrue(reveal, reveal.endsWith("\n\n" + rounds[i][1]));
        }
        checkAroundReveal(game, 6, false, R.id.btn_game6_how, R.id.btn_game6_youridea,
                R.id.btn_game6_main, R.id.txt_game6_msg, firstScreen);
    }

    @Test
    public void game7RevealsTheWordOfTheLetterCount() {
        ActivityGame7 game = Robolectric.buildActivity(ActivityGame7.class).setup().get();
        String firstScreen = text(game, R.id.txt_game7_msg);
        // The word is the second line of the names text; spaces are dropped so only letters count.
        String word = text(game, R.id.txt_game7_names02).split("\n")[1];
        int letters = word.replace(" ", "").length();
        tapTimes(game, R.id.btn_game7_main, 3);
        // For a five-letter word the typed value is (5 * 5 + 3) * 2 + 7 = 63.
        checkRefused(game, R.id.edt_game7_input, R.id.btn_game7_main, R.id.linLayout_game7_progressbar, "106");
        // Letters * 5, + 3, * 2, + a number from 1 to 9 (here 7).
        String reveal = submit(game, R.id.edt_game7_input, R.id.btn_game7_main, R.id.txt_game7_msg,
                String.valueOf((letters * 5 + 3) * 2 + 7));

        assertTrue(reveal.endsWith("*** " + word + " ***"));
        checkAroundReveal(game, 7, true, R.id.btn_game7_how, R.id.btn_game7_youridea,
                R.id.btn_game7_main, R.id.txt_game7_msg, firstScreen);
    }

    @Test
    public void game8RevealsShoeSizeAndAgeThisYear() {
        // The current Persian year is taken first, since the expected age depends on it.
        int year = CalendarConverter.gregorianToPersian(new DateSeed(Calendar.getInstance())).getYear();
        ActivityGame8 game = Robolectric.buildActivity(ActivityGame8.class).setup().get();
        String firstScreen = text(game, R.id.txt_game8_msg);
        tap(game, R.id.btn_game8_main);
        // The number to add is not fixed, so it is read from the screen shown after the first tap.
        Matcher add = Pattern.compile("به حاصل (\\d+) رو اضافه کن").matcher(text(game, R.id.txt_game8_msg));
        assertTrue(add.find());
        tapTimes(game, R.id.btn_game8_main, 2);
        checkRefused(game, R.id.edt_game8_input, R.id.btn_game8_main, R.id.linLayout_game8_progressbar, "8601");
        // Shoe 42, born 1368: (42 + 13) * 100, + what the screen says, - 1368, + 120.
        int typed = (42 + 13) * 100 + Integer.parseInt(add.group(1)) - 1368 + 120;
        String reveal = submit(game, R.id.edt_game8_input, R.id.btn_game8_main, R.id.txt_game8_msg, String.valueOf(typed));

        assertTrue(reveal, reveal.contains("سایز کفشت 42\n"));
        // The expected age is the current Persian year minus the birth year, so 1405 gives 37.
        assertTrue(reveal, reveal.endsWith(" " + (year - 1368) + " سال باشه"));
        checkAroundReveal(game, 8, false, R.id.btn_game8_how, R.id.btn_game8_youridea,
                R.id.btn_game8_main, R.id.txt_game8_msg, firstScreen);
    }

    private static void assertPersian(int year, int month, int day, int gYear, int gMonth, int gDay) {
        // The month argument is one-based, so one is taken off for GregorianCalendar's zero-based
        // months.
        Answer date = CalendarConverter.gregorianToPersian(new DateSeed(new GregorianCalendar(gYear, gMonth - 1, gDay)));
        assertEquals(year + "/" + month + "/" + day, date.getYear() + "/" + date.getMonth() + "/" + date.getDay());
    }

    @Test
    public void gregorianToPersianOnKnownDates() {
        assertPersian(1405, 9, 25, 2026, 12, 16);
        // Two of the three cases fall on the first day of a Persian year, which checks the year
        // boundary.
        assertPersian(1405, 1, 1, 2026, 3, 21);
        assertPersian(1400, 1, 1, 2021, 3, 21);
    }
}
