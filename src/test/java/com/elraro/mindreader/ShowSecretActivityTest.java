/*
 * Starts ShowSecretActivity for levels 1, 5 and 9 with the level extra. For each level, it checks
 * that the secret text view shows exactly the UTF-8 contents of that level's secretN.txt in the
 * app's assets.
 */
package com.elraro.mindreader;

import static com.elraro.mindreader.Player.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The secret screen, started with its intent and level extra as the app starts it once active.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSecretActivityTest {

    @Before
    public void setUp() {
        Player.reset();
    }

    @Test
    public void eachLevelShowsItsOwnExplanation() throws Exception {
        for (int level : new int[]{1, 5, 9}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSecretActivity.class)
                    .putExtra("level", level);
            ShowSecretActivity screen = Robolectric.buildActivity(ShowSecretActivity.class, intent).setup().get();
            // The path is relative to the working directory, so the test has to run from the
            // module root.
            String file = new String(Files.readAllBytes(Paths.get("src/main/assets/fonts/secret" + level + ".txt")),
                    StandardCharsets.UTF_8);
            assertEquals(file, text(screen, R.id.txt_secret_msg));
        }
    }
}
