/*
 * Runs a mind-reading trick as a chain of stages on one main button, where each click handler
 * installs the next stage's listener. The stages are an opening prompt, the digit-sum explanation,
 * a table of numbers with country names, a three-second countdown, and a reveal of the chosen
 * country and its flag. setupRound picks the secret country and writes it beside every multiple of
 * 9, and the countdown runnable reads that choice back to reveal it. State is shared through the
 * fields, the AppHelper singleton and the "mindReader" preferences, which are written and reloaded
 * after a round and whenever a child activity returns.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityGame1 extends Activity {

    private AppHelper helper = AppHelper.getInstance();
    private SharedPreferences prefs;
    private Context context = this;
    private TextView messageText;
    private ImageView flagImage;
    private LinearLayout progressLayout;
    private CustomButton mainButton;
    private CustomButton howButton;
    private CustomButton ideaButton;
    /**
     * Set by setupRound and read by the reveal, so a reveal shows the country from the most recent
     * table.
     */
    private String secretCountry;
    /**
     * Index into the full countryNames order, taken before the pick is removed from the working
     * list, so it selects the matching entry in flagIds.
     */
    private int secretFlagIndex;
    /**
     * Position i here must name the same country as position i of flagIds; both hold 35 entries in
     * the same order.
     */
    private String[] countryNames = new String[]{
            "آمریکا", "اوکراین", "ترکیه", "سومالی", "اسپانیا", "آرژانتین", "برزیل",
            "ایران", "پرتغال", "آلمان", "ژاپن", "استرالیا", "کانادا", "ایرلند", "ایتالیا",
            "نیجریه", "هندوستان", "کویت", "فرانسه", "یمن", "ویتنام", "ونزوئلا", "تانزانیا",
            "تاجیکستان", "سنگال", "سنگاپور", "روسیه", "رومانی", "لهستان", "پاکستان", "پاناما",
            "نروژ", "چین", "ارمنستان", "هندوراس"
    };
    private int[] flagIds;
    /**
     * Seconds left in the countdown; reset to 3 after each reveal so the next round counts from 3
     * again.
     */
    int countdown = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game1_activity);
        prefs = getSharedPreferences("mindReader", MODE_PRIVATE);
        // Built in onCreate rather than at field initialisation, alongside the other setup that
        // happens once the activity is created.
        flagIds = new int[]{
                R.drawable.flag01_america, R.drawable.flag02_ukraine, R.drawable.flag03_turkey, R.drawable.flag04_somalia, R.drawable.flag05_spain,
                R.drawable.flag06_argentina, R.drawable.flag07_brazil, R.drawable.flag08_iran, R.drawable.flag09_portugal, R.drawable.flag10_germany,
                R.drawable.flag11_jepan, R.drawable.flag12_australia, R.drawable.flag13_canada, R.drawable.flag14_ireland, R.drawable.flag15_italy,
                R.drawable.flag16_nigeria, R.drawable.flag17_india, R.drawable.flag18_kuwait, R.drawable.flag19_france, R.drawable.flag20_yeman,
                R.drawable.flag21_vietnam, R.drawable.flag22_venezuela, R.drawable.flag23_tanzania, R.drawable.flag24_tajikistan, R.drawable.flag25_senegal,
                R.drawable.flag26_singapore, R.drawable.flag27_russia, R.drawable.flag28_romania, R.drawable.flag29_poland, R.drawable.flag30_pakistan,
                R.drawable.flag31_panama, R.drawable.flag32_norway, R.drawable.flag33_china, R.drawable.flag34_armenia, R.drawable.flag35_honduras
        };
        progressLayout = (LinearLayout) findViewById(R.id.linLayout_game1_progressbar);
        messageText = (TextView) findViewById(R.id.txt_game1_msg);
        messageText.setTypeface(helper.getAppFont(context));
        mainButton = (CustomButton) findViewById(R.id.btn_game1_main);
        howButton = (CustomButton) findViewById(R.id.btn_game1_how);
        ideaButton = (CustomButton) findViewById(R.id.btn_game1_youridea);
        flagImage = (ImageView) findViewById(R.id.img_game1_flag);
        // Starts at the first stage; every later stage is reached by clicking mainButton.
        resetGame();
    }

    /**
     * Hides the reveal controls and points mainButton at the explanation stage. It is used both at
     * startup and when the player chooses to play again.
     */
    private void resetGame() {
        flagImage.setVisibility(View.GONE);
        howButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
        mainButton.setText("انتخاب کردم");
        messageText.setText(StringDecoder.decode("یک عدد دو رقمی توی ذهنت انتخاب کن"));
        mainButton.setOnClickListener(explainListener);
    }

    /**
     * Rebuilds both columns from empty, appending one line to each per number so the lines stay
     * aligned. Every two-digit number gives a result from 9 (10 - 1) to 81 (99 - 18), so the range
     * 5..85 covers all of them. The secret country appears at the 9 multiples 9, 18, ..., 81.
     */
    private void setupRound() {
        TextView numbersTextView = (TextView) findViewById(R.id.txt_game1_numbers);
        TextView namesTextView = (TextView) findViewById(R.id.txt_game1_names);
        numbersTextView.setText("");
        namesTextView.setText("");
        numbersTextView.setTypeface(helper.getAppFont(context));
        namesTextView.setTypeface(helper.getAppFont(context));
        // Works on a copy so that removing the secret leaves countryNames intact for later rounds.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < countryNames.length; i++) {
            list.add(countryNames[i]);
        }
        Random random = new Random();
        int randomFlag = random.nextInt(list.size());
        secretCountry = list.get(randomFlag);
        secretFlagIndex = randomFlag;
        // With the secret removed, the filler rows can only be drawn from the other 34 names, so
        // the secret never appears next to a number that is not a multiple of 9. Filler names may
        // repeat.
        list.remove(randomFlag);
        for (int i = 5; i <= 85; i++) {
            numbersTextView.append(("-" + i + "\n"));
            String str;
            // A two-digit number minus its digit sum is always a multiple of 9
            if (i % 9 == 0) {
                str = secretCountry;
            } else {
                str = list.get(random.nextInt(list.size()));
            }
            namesTextView.append(StringDecoder.decode(str) + "\n");
        }
    }

    /**
     * The first call runs synchronously from the click. Each call while countdown > 0 shows "03",
     * "02" and then "01" and reposts itself one second later, so the reveal comes about three
     * seconds after the click.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                ((TextView) findViewById(R.id.txt_game1_progressbar_counter)).setText("0" + countdown);
                countdown--;
                new Handler().postDelayed(this, 1000);
            } else {
                howButton.setVisibility(View.VISIBLE);
                ideaButton.setVisibility(View.VISIBLE);
                mainButton.setText("دوباره");
                findViewById(R.id.linLayout_game1_countries).setVisibility(View.GONE);
                messageText.setText(StringDecoder.decode("از نگاهت میشه فهمید\n\n*** " + secretCountry + " ***"));
                findViewById(R.id.linLayout_game1_page).setVisibility(View.VISIBLE);
                flagImage.setVisibility(View.VISIBLE);
                flagImage.setImageResource(flagIds[secretFlagIndex]);
                progressLayout.setVisibility(View.GONE);
                countdown = 3;
                // The replay listener is installed only after a reveal. It resets the game unless
                // active is false, games[0] is at least stage and stage equals 1; in that case it
                // shows the rating dialog instead.
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helper.active || helper.games[0] < helper.stage || helper.stage != 1) {
                            resetGame();
                        } else {
                            helper.showRatingDialog(context);
                        }
                    }
                });
                howButton.setOnClickListener(secretListener);
                ideaButton.setOnClickListener(commentListener);
                // When active is false, finishing a round stores "game1" = 1, and loadPreferences
                // reloads the helper from it. This can change the replay check on the next click.
                if (!helper.active) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("game1", 1);
                    // commit writes synchronously, so the value is stored before loadPreferences
                    // reads it on the next line.
                    editor.commit();
                    helper.loadPreferences(context);
                }
            }
        }
    };

    private View.OnClickListener explainListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the worked example 45 → 4 + 5 = 9 → 45 - 9 = 36. 36 is a multiple of 9, which
            // is where the secret country will be listed.
            messageText.setText(StringDecoder.decode("دو تا رقم عددی که انتخاب کردی رو با هم جمع کن و از عددت کم کن.") + "\n" + StringDecoder.decode(" مثلا 45 ") + "\n4 + 5 = 9\n45 - 9 = 36\n" + StringDecoder.decode("جواب رو یادت باشه"));
            mainButton.setText("حساب کردم");
            mainButton.setOnClickListener(showCountriesListener);
        }
    };

    private View.OnClickListener showCountriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageText.setText(StringDecoder.decode("حالا بگرد ببین جلوی عددی که به دست اوردی اسم چه کشوری نوشته شده و یادت باشه"));
            findViewById(R.id.linLayout_game1_countries).setVisibility(View.VISIBLE);
            // The table is generated only at this stage, so each pass through the stages picks a
            // new secret country.
            setupRound();
            mainButton.setText("پیدا کردم");
            mainButton.setOnClickListener(startCountdownListener);
        }
    };

    private View.OnClickListener startCountdownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView progressMessage = (TextView) findViewById(R.id.txt_game1_progressbar_msg);
            progressMessage.setTypeface(helper.getAppFont(context));
            progressMessage.setText(StringDecoder.decode("سه ثانیه اینجا رو نگاه کن"));
            ((TextView) findViewById(R.id.txt_game1_progressbar_counter)).setTypeface(helper.getAppFont(context));
            progressLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the page's space in the layout while the countdown
            // overlay is shown; the reveal makes it visible again.
            findViewById(R.id.linLayout_game1_page).setVisibility(View.INVISIBLE);
            countdownRunnable.run();
        }
    };

    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SendCommentActivity.class);
            startActivityForResult(intent, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    /**
     * Opens the secret-explanation screen with level 1 when active is true; otherwise it shows the
     * suggestion dialog and starts no activity.
     */
    private View.OnClickListener secretListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (helper.active) {
                Intent intent = new Intent(context, ShowSecretActivity.class);
                intent.putExtra("level", 1);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                helper.showSuggestionDialog(context);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        if (requestCode == 200) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("voted", true);
            editor.commit();
            helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
        }
        helper.loadPreferences(context);
    }
}
