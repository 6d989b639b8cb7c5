/*
 * Robolectric tests of the comment form against a local CommentServer. A sent comment must arrive
 * with every field intact and the game number. Empty fields or no network must send nothing, and a
 * refused comment must leave the form usable. The proxy properties have to be set before the
 * activity is built, and every test clears them and stops the server.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.tap;
import static com.elraro.mindreader.Player.toast;
import static com.elraro.mindreader.Player.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import example.gamestudio.CommentServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The comment screen against the stand-in of the game's comment server, which the JVM's proxy
 * setting puts behind the app's fixed host.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCommentActivityTest {

    private CommentServer server;
    private SendCommentActivity screen;

    @Before
    public void setUp() throws Exception {
        Player.reset();
        server = new CommentServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port comes from server.port(), so the proxy points at whatever port the server
        // opened.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        screen = Robolectric.buildActivity(SendCommentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These are cleared so later tests in the same JVM reach the network directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private void send(String name, String email, String comment) throws InterruptedException {
        type(screen, R.id.edt_comment_name, name);
        type(screen, R.id.edt_comment_email, email);
        type(screen, R.id.edt_comment_idea, comment);
        tap(screen, R.id.btn_comment_send);
        // The request runs in the background; its reply comes back on the main looper.
        View progress = screen.findViewById(R.id.progress_comment);
        // The loop polls up to 500 times at 10 ms, about five seconds, while the progress view is
        // visible; a send that never shows progress leaves at once.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            // Each pass runs the main looper, so a reply posted from the background gets handled.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Sending nothing means three things: progress is hidden, the server holds no comment, and the
     * screen is still open.
     */
    private void assertNothingSent() {
        assertEquals(View.GONE, screen.findViewById(R.id.progress_comment).getVisibility());
        assertTrue(server.comments().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void commentReachesTheServerWholeAndIsThanked() throws Exception {
        // The ampersand and the space check that fields are encoded and reach the server whole,
        // rather than being split into extra parameters.
        send("علی رضا", "ali@mail.example", "بازی خوبیه & عالی");

        assertEquals(1, server.comments().size());
        Map<String, String> saved = server.comments().get(0);
        assertEquals("علی رضا", saved.get("name"));
        assertEquals("ali@mail.example", saved.get("email"));
        assertEquals("بازی خوبیه & عالی", saved.get("comment"));
        assertEquals("1", saved.get("game"));
        assertEquals("مرسی نظرت ارسال شد", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameEmptyCommentAndNoNetworkSendNothing() throws Exception {
        // The checks are hit in order: name, then comment, then network; an empty email is
        // accepted in all three cases.
        send("", "", "نظر");
        assertEquals("لطفا نامت رو وارد کن", toast());
        assertNothingSent();
        send("علی", "", "");
        assertEquals("لطفا نظرت رو بنویس", toast());
        assertNothingSent();
        Player.goOffline();
        send("علی", "", "نظر");
        assertEquals("اینترنتت وصل نیست که", toast());
        assertNothingSent();
    }

    @Test
    public void refusedCommentGivesTheErrorAndAllowsAnotherTry() throws Exception {
        // A name of one space passes the app's empty-name check, but the server refuses it, which
        // gives the error toast while the send button stays enabled.
        send(" ", "", "نظر");

        assertEquals("خطا در ارسال نظر", toast());
        assertNothingSent();
        assertTrue(screen.findViewById(R.id.btn_comment_send).isEnabled());
    }
}
