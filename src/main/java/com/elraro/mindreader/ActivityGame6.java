/*
 * Runs one guessing round as a chain of click listeners that share one main button. Each step
 * rewrites the message and then installs the next listener on that button, so the steps can only
 * run in order. The last step reads a number from the input field and checks that it lies in 70 to
 * 169. It then starts a runnable that reposts itself to show a three-tick countdown, after which
 * it splits the number into tens and units for the answer. After the answer, the main button
 * either opens the rating dialog or restarts the chain, while the other two buttons open the
 * secret or comment screens.
 */
package com.elraro.mindreader;

import util.text.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

public class ActivityGame6 extends Activity {
    private TextView messageText;
    private LinearLayout progressBarLayout;
    private CustomButton mainButton, howButton, ideaButton;
    private EditText inputEdit;
    private SharedPreferences preferences;
    /**
     * Holds the parsed input while the countdown runs; the countdown then overwrites it with the
     * value less 70, so it only means something within one round.
     */
    private int result;

    private AppHelper helper = AppHelper.getInstance();
    /**
     * The activity itself, kept as a field so the anonymous listeners can hand it to helper
     * methods and intents.
     */
    private Context context = this;

    /**
     * First link of the chain: because each listener installs the next one on mainButton, repeated
     * presses walk multiply, add, calculate and submit in that fixed order.
     */
    private View.OnClickListener multiplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageText.setText(StringDecoder.decode("جواب رو در 5 ضرب کن"));
            mainButton.setText("ضرب کردم");
            mainButton.setOnClickListener(addClickListener);
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageText.setText(
                    StringDecoder.decode("به حاصل 20 تا اضافه کن") + "\n" +
                            StringDecoder.decode("حالا جواب رو در 2 ضرب کن"));
            mainButton.setText("حساب کردم");
            mainButton.setOnClickListener(calculateClickListener);
        }
    };

    private View.OnClickListener calculateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageText.setText(
                    StringDecoder.decode("تعداد خواهرهات رو به نتیجه اضافه کن") + "\n\n" +
                            StringDecoder.decode("جواب رو بنویس تا بتونم بگم چند تا خواهر و برادر داری"));
            // The input field is only enabled and shown from this step on; submit disables it
            // again and the countdown hides it.
            inputEdit.setEnabled(true);
            inputEdit.setVisibility(View.VISIBLE);
            mainButton.setText("خب بگو");
            mainButton.setOnClickListener(submitClickListener);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // if user didn't enter the result yet while he tries to submit, show error message
            if (inputEdit.getText().length() == 0) {
                helper.showShortToast(context, "نتیجه رو وارد نکردی که");
                return;
            }

            // if user entered a gibberish as input, show error message
            try {
                // parseInt throws on non-digits and on values beyond int range, and both are
                // caught here; a signed value such as "-5" parses but then fails the range check
                // below.
                result = Integer.parseInt(inputEdit.getText().toString());
            } catch (Exception e) {
                helper.showShortToast(context, "درست حساب نکردی که");
                return;
            }

            // if user entered result is incorrect, show error message
            if (result < 70 || result > 169) {
                helper.showShortToast(context, "درست حساب نکردی که");
                return;
            }

            // prepare game environment to be used by runnable
            inputEdit.setText("");

            // The progress views are looked up and given the app font on every submit rather than
            // once in onCreate.
            TextView progressbarMsg = (TextView) findViewById(R.id.txt_game6_progressbar_msg);
            progressbarMsg.setTypeface(helper.getAppFont(context));
            progressbarMsg.setText(StringDecoder.decode("لطفا صبر کن دارم فکر میکنم"));

            TextView progressbarCounter = (TextView) findViewById(R.id.txt_game6_progressbar_counter);
            progressbarCounter.setTypeface(helper.getAppFont(context));

            // The page stays hidden behind the progress layout until the countdown finishes and
            // swaps them back.
            progressBarLayout.setVisibility(View.VISIBLE);
            LinearLayout pageLayout = (LinearLayout) findViewById(R.id.linLayout_game6_page);
            pageLayout.setVisibility(View.INVISIBLE);

            // Calling run directly shows the first tick at once; the runnable posts each later
            // tick itself, a second apart.
            countdownRunnable.run();

            inputEdit.setEnabled(false);
        }
    };

    /**
     * Ticks left before the answer; it is set back to 3 once the answer is shown, so a replayed
     * round counts down again.
     */
    int countdown = 3;

    // countdown shown in the progress bar, then the answer
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            if (countdown > 0) {
                TextView progressbarCounter = (TextView) findViewById(R.id.txt_game6_progressbar_counter);
                // The zero prefix makes the ticks read 03, 02, 01.
                progressbarCounter.setText("0" + String.valueOf(countdown));
                countdown--;
                // Reposts this same runnable after 1000 ms on a handler for the current thread;
                // since each call decrements countdown, the answer branch runs on the fourth call,
                // about three seconds after submit.
                new Handler().postDelayed(this, 1000);
                return;
            }

            howButton.setVisibility(View.VISIBLE);
            ideaButton.setVisibility(View.VISIBLE);
            mainButton.setText("دوباره");

            // The range check in submit keeps this in 0..99, so tens and units are each a single
            // digit. For example, 92 becomes 22 and takes the last else branch with 2 and 2, 100
            // becomes 30 and takes the units-zero branch, 75 becomes 5 and takes the tens-zero
            // branch, and 70 becomes 0 and takes the first branch.
            result = result - 70;

            // determine the number of brothers (tens) and the number of sisters (units)
            if (result / 10 == 0 && result % 10 == 0) {
                messageText.setText(StringDecoder.decode("خداییش خیلی کارم درسته") + "\n\n" + StringDecoder.decode("هیچی خواهر و برادر نداری"));
            } else if (result / 10 == 0) {
                messageText.setText(
                        StringDecoder.decode("خداییش خیلی کارم درسته") + "\n\n" +
                                StringDecoder.decode("هیچی برادر نداری") + "\n" +
                                StringDecoder.decode(result % 10 + " خواهر داری"));
            } else if (result % 10 == 0) {
                messageText.setText(
                        StringDecoder.decode("خداییش خیلی کارم درسته") + "\n\n" +
                                StringDecoder.decode((result / 10) + " برادر داری") + "\n" +
                                StringDecoder.decode("هیچی خواهر نداری"));
            } else {
                messageText.setText(
                        StringDecoder.decode("خداییش خیلی کارم درسته") + "\n\n" +
                                StringDecoder.decode((result / 10) + " برادر داری") + "\n" +
                                StringDecoder.decode("با " + (result % 10) + " خواهر"));
            }

            LinearLayout pageLayout = (LinearLayout) findViewById(R.id.linLayout_game6_page);
            pageLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);

            countdown = 3;

            // Replaces the submit listener so the next press ends the round instead of
            // resubmitting; the rating dialog opens only when helper.active is false, helper.stage
            // is 1 and helper.games[5] is at least stage, and otherwise the round restarts.
            mainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // show votation dialog if applicable
                    if (!helper.active &&
                            helper.games[5] >= helper.stage && helper.stage == 1) {
                        helper.showRatingDialog(context);
                    }
                    // otherwise restart the game
                    else {
                        resetToCollect();
                    }
                }
            });
            // set the secret button action
            howButton.setOnClickListener(secretClickListener);
            // set the comment button action
            ideaButton.setOnClickListener(commentClickListener);

            // record that this game was played if not active
            if (!helper.active) {
                // Stores 1 under "game6" in the "mindReader" preferences only when helper.active
                // is false, then has helper reload its preferences.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("game6", 1);
                editor.commit();
                helper.loadPreferences(context);
            }
        }
    };

    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //show comment page
            Intent sendCommentIntent = new Intent(context, SendCommentActivity.class);
            // Request code 500 does not match the 200 check in onActivityResult, so returning from
            // this screen only plays the back animation and reloads preferences.
            startActivityForResult(sendCommentIntent, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    private View.OnClickListener secretClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (helper.active) {
                // show secret page
                Intent secretIntent = new Intent(context, ShowSecretActivity.class);
                secretIntent.putExtra("level", 6);
                // Passes level 6 to the secret screen; request code 100 also skips the voting
                // branch in onActivityResult.
                startActivityForResult(secretIntent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else {
                // show suggestion dialog
                helper.showSuggestionDialog(context);
            }
        }
    };

    // set game page to initial state
    private void resetToCollect() {
        howButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
        mainButton.setText("جمع کردم");
        messageText.setText(StringDecoder.decode("تعداد برادرهات رو با 3 جمع کن"));
        // Puts the chain back at its first step; onCreate calls it for the first round and the
        // replay button calls it after each answer.
        mainButton.setOnClickListener(multiplyClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Plays the reverse slide for any returning screen, mirroring the forward slide used when
        // the comment and secret screens are started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        // mark the player as having voted and thank them
        if (requestCode == 200) {

            // Only request code 200 sets the voted flag; the two screens started from this
            // activity use 500 and 100.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("voted", true);
            editor.commit();

            helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
        }
        // Preferences are reloaded for every returning request code, not only after voting.
        helper.loadPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below and before resetToCollect
        // touches the buttons.
        setContentView(R.layout.game6_activity);

        // open the app's preferences
        preferences = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

        // load view references
        progressBarLayout = (LinearLayout) findViewById(R.id.linLayout_game6_progressbar);
        // Only messageText gets the app font here; the progress-bar texts get it in submit.
        messageText = (TextView) findViewById(R.id.txt_game6_msg);
        messageText.setTypeface(helper.getAppFont(context));
        mainButton = (CustomButton) findViewById(R.id.btn_game6_main);
        howButton = (CustomButton) findViewById(R.id.btn_game6_how);
        ideaButton = (CustomButton) findViewById(R.id.btn_game6_youridea);
        inputEdit = (EditText) findViewById(R.id.edt_game6_input);

        // set game page to initial state
        resetToCollect();
    }
}
