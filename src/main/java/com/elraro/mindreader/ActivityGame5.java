/*
 * Walks the player through arithmetic on a chosen two-digit number and their age, then reads the
 * typed result back to name both. Listeners are swapped onto the main button one step at a time,
 * ending with submitListener. That listener validates the EditText value into enteredNumber, hides
 * the page behind a progress layout and starts countdownTask. When the countdown ends, the task
 * adds 1111, splits the total into hundreds and remainder, and binds the replay, secret and
 * comment actions. The enteredNumber field carries the parsed value from submit to reveal.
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

public class ActivityGame5 extends Activity {
    private TextView messageText;
    private LinearLayout progressLayout;
    private CustomButton mainButton;
    private CustomButton howButton;
    private CustomButton ideaButton;
    private EditText inputField;

    /**
     * Holds the validated answer from submitListener until countdownTask decodes it; the reveal
     * overwrites it with the decoded total.
     */
    private int enteredNumber;

    private AppHelper helper = AppHelper.getInstance();
    private SharedPreferences prefs;
    private Context context = this;

    /**
     * Each round starts here, and onCreate calls it only after all views are bound. inputField is
     * hidden by countdownTask at the reveal, not here.
     */
    private void resetGame() {
        howButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
        mainButton.setText("انتخاب کردم");
        messageText.setText(StringDecoder.decode("یک عدد دو رقمی انتخاب کن"));
        mainButton.setOnClickListener(startListener);
    }

    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("از عددت یکی کم کن بعد در صد ضربش کن"));
            mainButton.setText("حساب کردم");
            mainButton.setOnClickListener(addSelfListener);
        }
    };

    private View.OnClickListener addSelfListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("سن خودت رو به جواب اضافه کن"));
            mainButton.setText("اضافه کردم");
            mainButton.setOnClickListener(addNineListener);
        }
    };

    /**
     * The 9 here and the 1020 in the next step are part of what the 1111 added at the reveal
     * cancels; changing either breaks the decoding.
     */
    private View.OnClickListener addNineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("اول به حاصل 9 تا اضافه کن"));
            mainButton.setText("اضافه کردم");
            mainButton.setOnClickListener(subtractListener);
        }
    };

    private View.OnClickListener subtractListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("حالا از جوابت 1020 تا کم کن"));
            mainButton.setText("کم کردم");
            mainButton.setOnClickListener(enterAnswerListener);
        }
    };

    private View.OnClickListener enterAnswerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("نتیجه رو بگو تا بهت بگم چند سالته و چه عددی رو انتخاب کردی"));
            // The field is enabled and shown only at this step, and submitListener disables it
            // again before the countdown, so it cannot change during the countdown.
            inputField.setEnabled(true);
            inputField.setVisibility(View.VISIBLE);
            mainButton.setText("ذهنمو بخون");
            mainButton.setOnClickListener(submitListener);
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty input, non-integer text and values outside -110..8888 each show a toast and
            // return. The button stays on submitListener, so the player can retry.
            if(inputField.getText().length() == 0){
                helper.showShortToast(context, "نتیجه رو وارد نکردی که");
                return;
            }
            try {
                // parseInt throws NumberFormatException for text such as "12a" or values beyond
                // int range; catching Exception covers both cases.
                enteredNumber = Integer.parseInt(inputField.getText().toString());
            } catch (Exception e) {
                helper.showShortToast(context, "درست حساب نکردی که");
                return;
            }
            // After adding 1111, these bounds give totals from 1001 to 9999, so the number comes
            // out as 10..99 and the age as 0..99. For example, -110 gives 1001 (number 10, age 1),
            // and 8888 gives 9999 (number 99, age 99).
            if(enteredNumber < -110 || enteredNumber > 8888){
                helper.showShortToast(context, "درست حساب نکردی که");
                return;
            }

            // Cleared now, so the next round's field starts empty.
            inputField.setText("");
            TextView txt = (TextView)findViewById(R.id.txt_game5_progressbar_msg);
            txt.setTypeface(helper.getAppFont(context));
            txt.setText(StringDecoder.decode("لطفا صبر کن دارم فکر میکنم"));
            txt = (TextView)findViewById(R.id.txt_game5_progressbar_counter);
            txt.setTypeface(helper.getAppFont(context));
            progressLayout.setVisibility(View.VISIBLE);
            LinearLayout lin = (LinearLayout)findViewById(R.id.linLayout_game5_page);
            lin.setVisibility(View.INVISIBLE);
            inputField.setEnabled(false);
            countdownTask.run();
        }
    };

    /**
     * Starting at 3, it shows "03", "02" and "01" a second apart, and the reveal runs on the call
     * where it is 0.
     */
    int countdown = 3;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(countdown  > 0){
                TextView progressText = (TextView)findViewById(R.id.txt_game5_progressbar_counter);
                progressText.setText("0"+String.valueOf(countdown));
                countdown--;
                new Handler().postDelayed(this, 1000);
            }else{
                howButton.setVisibility(View.VISIBLE);
                ideaButton.setVisibility(View.VISIBLE);
                mainButton.setText("دوباره");
                // Adding 1111 undoes the steps, leaving number * 100 + age
                enteredNumber = enteredNumber + 1111;
                // Worked example: number 42 and age 25 should give a typed 3114. Then 3114 + 1111
                // = 4225, so 4225 / 100 = 42 and 4225 % 100 = 25. Integer division and remainder
                // do the split, so the age must be below 100 to decode.
                messageText.setText(StringDecoder.decode("بابا ما کارمونو بلدیم") +"\n\n"+
                        StringDecoder.decode("عددی که انتخاب کردی "+(enteredNumber/100)) +"\n"+
                        StringDecoder.decode("سنت هم فکر میکنم "+(enteredNumber%100)+" سال باشه"));

                LinearLayout page = (LinearLayout)findViewById(R.id.linLayout_game5_page);
                page.setVisibility(View.VISIBLE);

                // Hidden only here; it stays disabled from submit until enterAnswerListener
                // enables it in the next round.
                inputField.setVisibility(View.GONE);

                progressLayout.setVisibility(View.GONE);

                // Reset so a replay counts down again instead of jumping straight to the reveal.
                countdown = 3;
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 4 is this game's slot in helper.games. The rating dialog replaces
                        // the restart only while helper is inactive, stage is 1 and that slot has
                        // reached stage.
                        if(!helper.active && helper.games[4] >= helper.stage && helper.stage == 1){
                            helper.showRatingDialog(context);
                        }else {
                            resetGame();
                        }
                    }
                });
                howButton.setOnClickListener(secretListener);
                ideaButton.setOnClickListener(openCommentListener);
                if(!helper.active) {
                    // Stored only when helper.active is false. commit is synchronous, so "game5"
                    // is saved before loadPreferences runs.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("game5", 1);
                    editor.commit();
                    helper.loadPreferences(context);
                }
            }
        }
    };

    private View.OnClickListener openCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SendCommentActivity.class);
            startActivityForResult(intent, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    private View.OnClickListener secretListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(helper.active) {
                Intent intent = new Intent(context, ShowSecretActivity.class);
                // The "level" extra carries this game's number, 5, to ShowSecretActivity.
                intent.putExtra("level", 5);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }else{
                helper.showSuggestionDialog(context);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Only request code 200 sets "voted". Preferences are reloaded after any returned activity
        // so helper reflects what changed there.
        if(requestCode == 200) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("voted", true);
            editor.commit();
            helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
        }
        helper.loadPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game5_activity);

        prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

        progressLayout = (LinearLayout)findViewById(R.id.linLayout_game5_progressbar);

        messageText = (TextView)findViewById(R.id.txt_game5_msg);
        messageText.setTypeface(helper.getAppFont(context));
        mainButton = (CustomButton)findViewById(R.id.btn_game5_main);
        howButton = (CustomButton)findViewById(R.id.btn_game5_how);
        ideaButton = (CustomButton)findViewById(R.id.btn_game5_youridea);
        inputField = (EditText)findViewById(R.id.edt_game5_input);

        resetGame();
    }
}
