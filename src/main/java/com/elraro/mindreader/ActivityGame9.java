/*
 * Runs a three-question name-guessing trick: eighteen names are dealt into three columns of six,
 * the player silently picks one and reports which column holds it, and new columns are dealt after
 * the first two answers so the third answer pins down the name. The listeners hand off in a fixed
 * chain (intro, round start, first, second and third answer, then a countdown), and each step
 * rebinds the buttons for the next. The shared deck list carries state between steps, with names
 * arranged so the candidates sit at known positions. After the reveal, a progress flag may be
 * stored in shared preferences, and the main button either restarts or shows a rating dialog.
 */
package com.elraro.mindreader;

import util.text.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityGame9 extends Activity {
    /**
     * Candidate name placed in each column by the second deal; entries for the column that got no
     * candidate stay null.
     */
    private String[] answerNames;
    private TextView messageView;
    private TextView col1NamesView;
    private TextView col2NamesView;
    private TextView col3NamesView;
    private LinearLayout progressContainer;
    private LinearLayout namesContainer;
    private CustomButton mainButton;
    private CustomButton howButton;
    private CustomButton ideaButton;
    private CustomButton col1Button;
    private CustomButton col2Button;
    private CustomButton col3Button;
    /**
     * Name revealed after the countdown; null when the third answer points to a column that holds
     * no candidate.
     */
    private String selectedName;
    private SharedPreferences prefs;
    private ProgressBar loadingBar;
    /**
     * Current deal; after dealNames, positions 0–5, 6–11 and 12–17 match columns one to three, and
     * each answer listener relies on these positions to find the names it must pull out.
     */
    private List<String> deck;
    /**
     * Names still consistent with the player's answers, rebuilt by the first and second answer
     * listeners.
     */
    private List<String> pickedNames;
    /**
     * Marks with 1 the two columns that received a candidate in the second deal; the third answer
     * is checked against it.
     */
    private int[] chosenFlags;
    private AppHelper helper = AppHelper.getInstance();
    private Context context = this;
    /**
     * Pool the eighteen starting names are drawn from; it must hold at least eighteen entries, and
     * a repeated entry could put the same name on screen twice.
     */
    private String[] allNames = {
            "علی", "زهرا", "مهدی", "شیما", "حبیب", "حسین", "طاها", "بهروز", "صادق",
            "امیر", "جمال", "آتوسا", "مهسا", "میترا", "مریم", "اشکان",
            "ساسان", "تورج", "جعفر", "شایان", "فاطیما", "زینب", "هوشنگ", "کیومرث", "سمانه", "نرگس",
            "ملیکا", "مرجان", "مرضیه", "فرزانه", "حمید", "حامد", "نوید",  "مهران",
            "آرش", "آرمان", "امید", "کسری", "کامبیز", "سودابه", "شاهرخ", "مانی", "مهری",
            "عباس", "بهادر", "نیوشا", "الناز", "المیرا", "مونا", "میلاد", "صابر",
            "ستایش", "لیلا", "شکوفه", "بهاره", "نیما", "نادر", "نوشین", "نازگل",
            "نسترن", "مروارید", "هدیه", "هاشم", "هومن", "کیوان", "حجت", "مازیار",
            "سروش", "ابراهیم", "آزاده", "آمنه", "دلارام", "دنیا", "دریا", "ساحل",
            "ساناز", "شهاب", "فرخ", "رامین", "لادن",
    };

    /**
     * Moves from the intro to a fresh deal and hides the column buttons, so the player only
     * memorises a name before pressing the main button.
     */
    private View.OnClickListener introListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            messageView.setText(StringDecoder.decode("یکی از اسم های زیر رو انتخاب کن و یادت نگه دار"));
            namesContainer.setVisibility(View.VISIBLE);
            mainButton.setText("انتخاب کردم");
            col1Button.setVisibility(View.GONE);
            col2Button.setVisibility(View.GONE);
            col3Button.setVisibility(View.GONE);
            dealNames();
            mainButton.setOnClickListener(startRoundListener);
        }
    };

    /**
     * Shows the column buttons and wires them to the first-answer step; clearing busy here also
     * releases the lock the third answer of a previous game left set.
     */
    private View.OnClickListener startRoundListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            col1Button.setVisibility(View.VISIBLE);
            col2Button.setVisibility(View.VISIBLE);
            col3Button.setVisibility(View.VISIBLE);
            messageView.setText(StringDecoder.decode("سوال اول: ببین اسمی که انتخاب کردی توی کدوم ستونه و دکمه زیر اون ستون رو بزن"));
            mainButton.setVisibility(View.GONE);
            col1Button.setOnClickListener(firstPickListener);
            col2Button.setOnClickListener(firstPickListener);
            col3Button.setOnClickListener(firstPickListener);
            busy = false;
        }
    };

    /**
     * Ignores repeated column presses while a step is being dealt or its one-second delay is
     * pending; each answer sets it, and only the delayed runnables or a new round clear it.
     */
    private boolean busy = false;
    /**
     * First answer: keeps the six names of the chosen column as candidates, then deals three new
     * columns that each show two of them beside four of the other twelve names.
     */
    private View.OnClickListener firstPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (busy) return;
            busy = true;
            pickedNames = new ArrayList<>();
            // Each loop removes at the same index because the list shifts left after every
            // removal; for column two, deck.get(6) returns the old positions 6 through 11 in
            // order.
            switch(view.getId()) {
                case R.id.btn_game9_col1:
                    for(int i=0; i<6; i++) {
                        pickedNames.add(deck.get(0));
                        deck.remove(0);
                    }
                    break;
                case R.id.btn_game9_col2:
                    for(int i=6; i<12; i++) {
                        pickedNames.add(deck.get(6));
                        deck.remove(6);
                    }
                    break;
                case R.id.btn_game9_col3:
                    for(int i=12; i<18; i++) {
                        pickedNames.add(deck.get(12));
                        deck.remove(12);
                    }
                    break;
            }

            // Indexes 0–11 into the twelve remaining names, taken before anything is appended, so
            // they never point at the candidates added below.
            List<Integer> shuffledIndexes = new ArrayList<>();
            for(int i=0; i<deck.size(); i++) {
                shuffledIndexes.add(i);
            }

            // Indexes into the six candidates; each is drawn once, so every candidate lands in
            // exactly one new column.
            List<Integer> pickedIndexes = new ArrayList<>();
            for(int i=0; i<pickedNames.size(); i++) {
                pickedIndexes.add(i);
            }

            col1NamesView.setText("");
            col2NamesView.setText("");
            col3NamesView.setText("");
            // random selection
            for(int j=0; j<3; j++) {
                // Slot flags 0–5 for one column; flags 0 and 1 mark the two candidate slots, which
                // puts them at random positions. Over three columns this draws 3×2 = 6 candidates
                // and 3×4 = 12 others, emptying both index lists exactly.
                List<Integer> availableFlags = new ArrayList<>();
                for(int i=0; i<6; i++) {
                    availableFlags.add(i);
                }
                for (int i = 0; i < 6; i++) {
                    Random r = new Random();
                    int flagIndex = r.nextInt(availableFlags.size());
                    String currName;
                    if(availableFlags.get(flagIndex) < 2) {
                        availableFlags.remove(flagIndex);

                        int randomIndex = r.nextInt(pickedIndexes.size());
                        currName = pickedNames.get(pickedIndexes.get(randomIndex));
                        pickedIndexes.remove(randomIndex);

                        // Appending in column order puts column one's two candidates at deck 12
                        // and 13, column two's at 14 and 15 and column three's at 16 and 17, which
                        // the second answer listener reads back by position.
                        deck.add(currName);
                    }
                    else {
                        availableFlags.remove(flagIndex);

                        int randomIndex = r.nextInt(shuffledIndexes.size());
                        currName = deck.get(shuffledIndexes.get(randomIndex));
                        shuffledIndexes.remove(randomIndex);
                    }
                    if(j==0)
                        col1NamesView.append(StringDecoder.decode(currName + "\n"));
                    else if(j==1)
                        col2NamesView.append(StringDecoder.decode(currName + "\n"));
                    else if(j==2)
                        col3NamesView.append(StringDecoder.decode(currName + "\n"));
                }
            }

            // Hides the columns behind the loading bar for one second before the second question
            // is asked.
            namesContainer.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // The delayed step rebinds the column buttons to the second-answer listener and clears
            // busy; until it runs, presses are ignored.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    namesContainer.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    messageView.setText(StringDecoder.decode("سوال دوم: دوباره ببین اسمی که انتخاب کردی توی کدوم ستونه و دکمه زیر اون ستون رو بزن"));
                    col1Button.setOnClickListener(secondPickListener);
                    col2Button.setOnClickListener(secondPickListener);
                    col3Button.setOnClickListener(secondPickListener);
                    busy = false;
                }
            }, 1000);
        }
    };

    /**
     * Second answer: narrows the candidates to the two shown in the chosen column, then places one
     * of them in each of two random columns so the last answer identifies a single name.
     */
    private View.OnClickListener secondPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (busy) return;
            busy = true;
            pickedNames = new ArrayList<>();
            // Uses the positions left by the first deal: column j's candidates sit at 12+2j and
            // 13+2j, so removing twice at 12+2j takes both. Example: pressing column two removes
            // deck[14] and then the shifted deck[14], leaving sixteen names.
            switch(view.getId()) {
                case R.id.btn_game9_col1:
                    for(int i=0; i<2; i++) {
                        pickedNames.add(deck.get(12));
                        deck.remove(12);
                    }
                    break;
                case R.id.btn_game9_col2:
                    for(int i=0; i<2; i++) {
                        pickedNames.add(deck.get(14));
                        deck.remove(14);
                    }
                    break;
                case R.id.btn_game9_col3:
                    for(int i=0; i<2; i++) {
                        pickedNames.add(deck.get(16));
                        deck.remove(16);
                    }
                    break;
            }

            // Indexes 0–15, covering the twelve names that were never candidates and the four
            // candidates ruled out by this answer.
            List<Integer> shuffledIndexes = new ArrayList<>();
            for(int i=0; i<deck.size(); i++) {
                shuffledIndexes.add(i);
            }

            List<Integer> pickedIndexes = new ArrayList<>();
            for(int i=0; i<pickedNames.size(); i++) {
                pickedIndexes.add(i);
            }

            col1NamesView.setText("");
            col2NamesView.setText("");
            col3NamesView.setText("");

            List<Integer> availableColumns = new ArrayList<>();
            for(int i=0; i<3; i++) {
                availableColumns.add(i);
            }
            answerNames = new String[3];
            chosenFlags = new int[3];
            // Marks two distinct columns of the three to receive a candidate; the remaining column
            // gets only other names. Example: drawing 1 and then 0 from the list leaves the flags
            // at {1,1,0}.
            for(int j=0; j<2; j++) {
                Random r = new Random();
                int flagIndex = r.nextInt(availableColumns.size());
                chosenFlags[availableColumns.get(flagIndex)] = 1;
                availableColumns.remove(flagIndex);
            }

            // random selection
            for(int j=0; j<3; j++) {
                List<Integer> availableFlags = new ArrayList<>();
                for(int i=0; i<6; i++) {
                    availableFlags.add(i);
                }
                for (int i = 0; i < 6; i++) {
                    Random r = new Random();
                    int flagIndex = r.nextInt(availableFlags.size());
                    String currName;
                    // Only slot flag 0 of a marked column takes a candidate, so each marked column
                    // shows one candidate and five others while the unmarked column shows six
                    // others: 5 + 5 + 6 = 16 draws, the whole deck, and both candidates are used.
                    if(availableFlags.get(flagIndex) < 1 && chosenFlags[j]==1) {
                        availableFlags.remove(flagIndex);

                        int randomIndex = r.nextInt(pickedIndexes.size());
                        currName = pickedNames.get(pickedIndexes.get(randomIndex));
                        pickedIndexes.remove(randomIndex);

                        // Recorded so the third answer can look up which candidate that column
                        // showed.
                        answerNames[j] = currName;
                    }
                    else {
                        availableFlags.remove(flagIndex);

                        int randomIndex = r.nextInt(shuffledIndexes.size());
                        currName = deck.get(shuffledIndexes.get(randomIndex));
                        shuffledIndexes.remove(randomIndex);
                    }
                    if(j==0)
                        col1NamesView.append(StringDecoder.decode(currName + "\n"));
                    else if(j==1)
                        col2NamesView.append(StringDecoder.decode(currName + "\n"));
                    else if(j==2)
                        col3NamesView.append(StringDecoder.decode(currName + "\n"));
                }
            }

            namesContainer.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    namesContainer.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    messageView.setText(StringDecoder.decode("سوال سوم: برای بار آخر ببین اسمی که انتخاب کردی توی کدوم ستونه و دکمه زیر اون ستون رو بزن"));
                    col1Button.setOnClickListener(thirdPickListener);
                    col2Button.setOnClickListener(thirdPickListener);
                    col3Button.setOnClickListener(thirdPickListener);
                    busy = false;

                }
            }, 1000);
        }
    };

    /**
     * Third answer: the pressed column yields the name directly when it holds a candidate; the
     * page is then hidden and the countdown starts.
     */
    private View.OnClickListener thirdPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (busy) return;
            busy = true;

            // A column with flag 0 showed no candidate, meaning the earlier answers did not match;
            // the null chooses the retry message later. busy stays set, so column presses do
            // nothing until a new round.
            switch(view.getId()) {
                case R.id.btn_game9_col1:
                    if(chosenFlags[0]==1)
                        selectedName = answerNames[0];
                    else
                        selectedName = null;
                    break;
                case R.id.btn_game9_col2:
                    if(chosenFlags[1]==1)
                        selectedName = answerNames[1];
                    else
                        selectedName = null;
                    break;
                case R.id.btn_game9_col3:
                    if(chosenFlags[2]==1)
                        selectedName = answerNames[2];
                    else
                        selectedName = null;
                    break;
            }

            // The progress views are looked up and given the app font again on every third answer.
            TextView progressMessage = (TextView)findViewById(R.id.txt_game9_progressbar_msg);
            progressMessage.setTypeface(helper.getAppFont(context));
            progressMessage.setText(StringDecoder.decode("سه ثانیه اینجا رو نگاه کن"));
            TextView progressCounter = (TextView)findViewById(R.id.txt_game9_progressbar_counter);
            progressCounter.setTypeface(helper.getAppFont(context));
            progressContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.linLayout_game9_page).setVisibility(View.INVISIBLE);
            // Runs the first tick at once; later ticks are posted by the runnable itself.
            countdownRunnable.run();
        }
    };

    /**
     * Seconds left in the countdown; reset to 3 when it finishes so the next game counts down from
     * 3 again.
     */
    int countdown=3;
    /**
     * Each call shows the remaining count and reposts itself one second later; starting at 3 it
     * displays 03, 02, 01, and the fourth call, about three seconds in, reveals the result.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if(countdown>0) {
                ((TextView) findViewById(R.id.txt_game9_progressbar_counter)).setText("0" + countdown);
                countdown--;
                new Handler().postDelayed(this, 1000);
            }
            else {
                // Builds the result screen and undoes the hidden page and shown progress panel set
                // by the third answer.
                mainButton.setVisibility(View.VISIBLE);
                howButton.setVisibility(View.VISIBLE);
                ideaButton.setVisibility(View.VISIBLE);
                mainButton.setText("دوباره");
                namesContainer.setVisibility(View.GONE);
                if(selectedName != null)
                    messageView.setText(StringDecoder.decode("از نگاهت میشه فهمید\n\n*** " + selectedName + " ***"));
                else
                    messageView.setText(StringDecoder.decode("فکر کنم توی انتخاب اسمت اشتباه کردی، یک بار دیگه این مرحله رو با دقت برو"));
                // Centre alignment is for the result only; showIntro sets right alignment again.
                messageView.setGravity(Gravity.CENTER);
                findViewById(R.id.linLayout_game9_page).setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                countdown = 3;
                // Replay handler: the rating dialog replaces the restart only when the condition
                // below holds; every other case goes back to the intro.
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!helper.active && helper.games[8] >= helper.stage && helper.stage == 1)
                            helper.showRatingDialog(context);
                        else
                            showIntro();
                    }
                });
                howButton.setOnClickListener(secretListener);
                ideaButton.setOnClickListener(commentListener);
                // commit writes synchronously, so the "game9" value is stored before helper
                // reloads preferences.
                if(!helper.active) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("game9", 1);
                    editor.commit();
                    helper.loadPreferences(context);
                }
            }
        }
    };

    /**
     * Opens the comment screen with request code 500; onActivityResult plays the reverse slide
     * animation when it returns.
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent myIntent = new Intent(context, SendCommentActivity.class);
            startActivityForResult(myIntent, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    private View.OnClickListener secretListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The secret screen opens only when helper.active is set. Otherwise the
            // suggestion dialog is shown.
            if(helper.active) {
                Intent myIntent = new Intent(context, ShowSecretActivity.class);
                myIntent.putExtra("level", 9);
                startActivityForResult(myIntent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else {
                helper.showSuggestionDialog(context);
            }
        }
    };

    /**
     * Resets the screen to the opening explanation and points the main button at introListener; it
     * is called from onCreate and from the replay handler, so it must undo the result screen's
     * centred text and extra buttons.
     */
    private void showIntro() {
        messageView.setGravity(Gravity.RIGHT);
        howButton.setVisibility(View.GONE);
        ideaButton.setVisibility(View.GONE);
        namesContainer.setVisibility(View.GONE);
        mainButton.setText("باشه");
        messageView.setText(StringDecoder.decode("توی این قسمت از بین هیجده تا اسم یکی رو انتخاب میکنی و من با پرسیدن فقط سه سوال میگم که چه اسمی رو انتخاب کردی."));
        mainButton.setOnClickListener(introListener);
    }

    /**
     * Draws eighteen distinct pool indexes without replacement and shows them six per column,
     * leaving deck in display order.
     */
    private void dealNames() {
        List<Integer> shuffledIds = new ArrayList<>();
        for(int i=0; i<allNames.length; i++)
            shuffledIds.add(i);

        col1NamesView.setText("");
        col2NamesView.setText("");
        col3NamesView.setText("");
        deck = new ArrayList<>();
        for(int i=0; i<18; i++) {
            Random r = new Random();
            int randomIndex = r.nextInt(shuffledIds.size());
            String currName = allNames[shuffledIds.get(randomIndex)];
            shuffledIds.remove(randomIndex);
            deck.add(currName);
            // Positions 0–5 go to column one, 6–11 to column two and 12–17 to column three; the
            // first answer listener removes names by these same positions.
            if(i<6)
                col1NamesView.append(StringDecoder.decode(currName + "\n"));
            else if(i>=6 && i<12)
                col2NamesView.append(StringDecoder.decode(currName + "\n"));
            if(i>=12 && i<18)
                col3NamesView.append(StringDecoder.decode(currName + "\n"));
        }
    }

    /**
     * Runs for every returning screen: it plays the reverse slide animation, stores voted as true
     * only for request code 200, and always reloads helper preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        if(requestCode==200) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("voted", true);
            editor.commit();
            helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
        }
        helper.loadPreferences(context);
    }

    /**
     * Binds all views, opens the mindReader preferences and shows the intro; every listener
     * assumes these fields are set before the first click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game9_activity);
        prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);
        progressContainer = (LinearLayout)findViewById(R.id.linLayout_game9_progressbar);
        messageView = (TextView)findViewById(R.id.txt_game9_msg);
        col1NamesView = (TextView)findViewById(R.id.txt_game9_col1_names);
        col2NamesView = (TextView)findViewById(R.id.txt_game9_col2_names);
        col3NamesView = (TextView)findViewById(R.id.txt_game9_col3_names);
        messageView.setTypeface(helper.getAppFont(context));
        col1NamesView.setTypeface(helper.getAppFont(context));
        col2NamesView.setTypeface(helper.getAppFont(context));
        col3NamesView.setTypeface(helper.getAppFont(context));
        namesContainer = (LinearLayout)findViewById(R.id.lin_game9_names_container);
        mainButton = (CustomButton)findViewById(R.id.btn_game9_main);
        howButton = (CustomButton)findViewById(R.id.btn_game9_how);
        ideaButton = (CustomButton)findViewById(R.id.btn_game9_youridea);
        col1Button = (CustomButton)findViewById(R.id.btn_game9_col1);
        col2Button = (CustomButton)findViewById(R.id.btn_game9_col2);
        col3Button = (CustomButton)findViewById(R.id.btn_game9_col3);
        loadingBar = (ProgressBar)findViewById(R.id.progress_game9_loading);
        showIntro();
    }
}
