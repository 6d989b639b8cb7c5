/*
 * Runs a three-step number trick as a chain of click listeners swapped onto one main button.
 * resetGame shows the intro, introListener asks for a pick, explainListener gives the
 * reverse-subtract-reverse-add steps, and startCountdownListener hides the page behind a progress
 * layout while countdownTask ticks down and then reveals 1089. After the reveal, the main button
 * offers a rating dialog or restarts, and the how button opens the secret screen or a suggestion
 * dialog depending on helper.active. Views are bound in onCreate before resetGame runs, so every
 * listener assumes those fields are already set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

public class ActivityGame4 extends Activity {
    private TextView messageText;
    private LinearLayout progressLayout;
    private CustomButton mainButton;
    private CustomButton howButton;
    private CustomButton ideaButton;

    private AppHelper helper = AppHelper.getInstance();
    private SharedPreferences prefs;
    /**
     * Set during construction so anonymous listeners can pass the activity itself as a Context.
     */
    private Context context = this;

    /**
     * Returns the screen to its first step and rebinds the main button to introListener. It is
     * called from onCreate and again when a finished round is replayed, so it also hides the how
     * and idea buttons that the reveal turned on.
     */
    private void resetGame() {
        howButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
        mainButton.setText("خیلی خب");
        messageText.setText(StringDecoder.decode("این مرحله یکم متفاوت هست\n"+
                "برای اینکه بتونم درست جوابتو بدم تو هم باید خوب حساب کنی،"+
                " شاید به ماشین حساب نیاز پیدا کردی"));
        mainButton.setOnClickListener(introListener);
    }

    /**
     * Listener fields are built in declaration order, but each onClick reads the next listener
     * only when clicked, so pointing at a field declared further down works.
     */
    private View.OnClickListener introListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("یک عدد سه رقمی و بزرگتر از صد توی ذهنت انتخاب کن\n" +
                    "فقط دقت کن رقم اول و آخر باهم برابر نباشه، مثل")+"\n678");
            mainButton.setText("انتخاب کردم");
            mainButton.setOnClickListener(explainListener);
        }
    };

    private View.OnClickListener explainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageText.setText(StringDecoder.decode("عددی که انتخاب کردی رو برعکس کن. مثلا")+"\n678 ... 876\n"+
            StringDecoder.decode("حالا عدد کوچکتر رو از عدد بزرگتر کم کن. مثلا")+"\n876 - 678 = 198\n"+
            StringDecoder.decode("حالا جوابی که به دست اومد رو برعکس کن و با خودش جمع کن. مثلا")+"\n198 + 891 = ?");

            mainButton.setText("انجام دادم");
            mainButton.setOnClickListener(startCountdownListener);
        }
    };

    private View.OnClickListener startCountdownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView txt = (TextView)findViewById(R.id.txt_game1_progressbar_msg);
            txt.setTypeface(helper.getAppFont(context));
            txt.setText(StringDecoder.decode("لطفا صبر کن دارم فکر میکنم"));
            txt = (TextView)findViewById(R.id.txt_game1_progressbar_counter);
            txt.setTypeface(helper.getAppFont(context));
            // The page is made INVISIBLE rather than GONE, so it keeps its space while the
            // progress layout is shown. The first tick runs synchronously inside this click.
            progressLayout.setVisibility(View.VISIBLE);
            LinearLayout lin = (LinearLayout)findViewById(R.id.linLayout_game1_page);
            lin.setVisibility(View.INVISIBLE);
            countdownTask.run();
        }
    };

    /**
     * Package-private counter shared across ticks. Starting at 3, it shows "03", "02" and "01" one
     * second apart, and the result appears on the run where it has reached 0, about three seconds
     * after the click.
     */
    int countdown = 3;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(countdown  > 0){
                TextView progressText = (TextView)findViewById(R.id.txt_game1_progressbar_counter);
                progressText.setText("0"+String.valueOf(countdown));
                countdown--;
                // A new Handler is made on each tick; because run executes on the UI thread, it
                // posts back to the main looper, so the next tick's view updates stay on that
                // thread.
                new Handler().postDelayed(this, 1000);
            }else{
                howButton.setVisibility(View.VISIBLE);
                ideaButton.setVisibility(View.VISIBLE);
                mainButton.setText("دوباره");

                LinearLayout page = (LinearLayout) findViewById(R.id.linLayout_game1_countries);
                page.setVisibility(View.GONE);

                // The answer needs no input. With first and last digits different, the steps land
                // on 1089 when the difference is kept as three digits, for example 678 → 876 − 678
                // = 198 → 198 + 891 = 1089.
                messageText.setText(StringDecoder.decode("خب، واقعا آسون بود این مرحله")+"\n\n*** 1089 ***");

                page = (LinearLayout)findViewById(R.id.linLayout_game1_page);
                page.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                // Reset so the next round counts down from 3 again; without it, a replay would
                // jump straight into this else branch.
                countdown = 3;
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 3 is this game's slot in helper.games. The rating dialog replaces
                        // the restart only while helper is inactive, stage is 1 and that slot has
                        // reached stage.
                        if(!helper.active && helper.games[3] >= helper.stage && helper.stage == 1){
                            helper.showRatingDialog(context);
                        }else {
                            resetGame();
                        }
                    }
                });
                howButton.setOnClickListener(secretListener);
                ideaButton.setOnClickListener(openCommentListener);
                if(!helper.active) {
                    // Progress is stored only when helper.active is false. commit writes
                    // synchronously, so "game4" is saved before loadPreferences runs.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("game4", 1);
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
                intent.putExtra("level", 4);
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
        // This activity inflates game1's layout, so every view ID used here and in the listeners
        // is a game1 ID.
        setContentView(R.layout.game1_activity);

        prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

        progressLayout = (LinearLayout)findViewById(R.id.linLayout_game1_progressbar);

        messageText = (TextView)findViewById(R.id.txt_game1_msg);
        messageText.setTypeface(helper.getAppFont(context));
        mainButton = (CustomButton)findViewById(R.id.btn_game1_main);
        howButton = (CustomButton)findViewById(R.id.btn_game1_how);
        ideaButton = (CustomButton)findViewById(R.id.btn_game1_youridea);

        resetGame();
    }
}
