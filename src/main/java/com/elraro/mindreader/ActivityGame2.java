/*
 * Runs a binary mind-reading trick: the player picks a number from 1 to 63, answers six yes/no
 * questions, and each question lists the numbers with one particular bit set. The main button's
 * listener is swapped step by step, from startClickListener to askClickListener;
 * answerClickListener then fills answers and advances questionIndex. After the sixth answer,
 * countdownRunnable shows a three-second counter, and showResult rebuilds the number from the
 * stored bits. questionIndex, answers and countdown are shared by these callbacks and are restored
 * before a new round.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.mindreader.classes.CustomButton;
import com.elraro.mindreader.classes.AppHelper;

public class ActivityGame2 extends Activity {
	// region Get var and UI
	private Context context = this;
	private AppHelper helper = AppHelper.getInstance();

	private SharedPreferences preferences;
	private TextView msgText, numbersText;
	private CustomButton yesButton, noButton, mainButton, howButton, ideaButton;
	private ProgressBar progressBar;
	private LinearLayout progressbarLayout, yesNoLayout;

	/**
	 * Index of the current question, 0 to 5; it is both the bit position that showNumbers tests
	 * and the slot in answers that the next reply fills.
	 */
	private int questionIndex = 0;
	/**
	 * Holds one 0 or 1 per question; every round writes all six slots, so values from an earlier
	 * round are never read.
	 */
	private int[] answers = new int[6];
	// endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game2_activity);

		preferences = getSharedPreferences("mindReader", Context.MODE_PRIVATE);
		progressbarLayout = (LinearLayout) findViewById(R.id.linLayout_game2_progressbar);

		msgText = (TextView) findViewById(R.id.txt_game2_msg);
		msgText.setTypeface(helper.getAppFont(context));
		mainButton = (CustomButton) findViewById(R.id.btn_game2_main);
		howButton = (CustomButton) findViewById(R.id.btn_game2_how);
		ideaButton = (CustomButton) findViewById(R.id.btn_game2_youridea);

		yesButton = (CustomButton) findViewById(R.id.btn_game2_yes);
		noButton = (CustomButton) findViewById(R.id.btn_game2_no);
		yesNoLayout = (LinearLayout) findViewById(R.id.lin_game2_yesNo);
		numbersText = (TextView) findViewById(R.id.txt_game2_numbers);
		progressBar = (ProgressBar) findViewById(R.id.progress_game2);

		resetToStart();
	}

	/**
	 * Needs no clearing of answers, because each round overwrites all of them.
	 */
	private void resetToStart() {
		questionIndex = 0;
		numbersText.setTextSize(20);
		numbersText.setVisibility(View.GONE);
		howButton.setVisibility(View.GONE);
		ideaButton.setVisibility(View.GONE);
		mainButton.setText("انتخاب کردم");
		msgText.setText(StringDecoder.decode("عددی از 1 تا 63 توی ذهنت انتخاب کن"));
		mainButton.setOnClickListener(startClickListener);
	}

	// Lists every number from 1 to 63 whose bit at questionIndex is set
	private void showNumbers() {
		numbersText.setText("");
		int temp, answer = 0;
		for (int i = 1; i < 64; i++) {
			temp = i;
			// The inner loop divides questionIndex+1 times, so answer ends as bit questionIndex of
			// i; for example, i=5 (binary 101) with questionIndex 1 gives remainders 1 then 0, so
			// 5 is not listed.
			for (int a = 0; a <= questionIndex; a++) {
				answer = temp % 2;
				temp = temp / 2;
			}
			if (answer == 1) {
				numbersText.append(i + "   ");
			}
		}
	}

	// Rebuilds the chosen number from the yes/no answers as binary digits
	private void showResult() {
		int result = 0;
		// pow is 2 to the power i, giving bit i its place value; answers {1,0,1,0,0,1} give
		// 1+4+32=37.
		for (int i = 0; i < 6; i++) {
			int pow = 1;
			for (int a = 0; a < i; a++) {
				pow *= 2;
			}
			result += answers[i] * pow;
		}

		msgText.setText(StringDecoder.decode("فهمیدنش زیاد سخت نبود\n"));
		numbersText.setText(result + "");
		numbersText.setTextSize(40);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// Only request code 200 stores the voted flag and shows thanks; results from the secret
		// (100) and comment (500) screens just reload the helper preferences.
		if (requestCode == 200) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("voted", true);
			editor.commit();
			helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
		}
		helper.loadPreferences(context);
	}

	// region OnClick

	private View.OnClickListener startClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			msgText.setText(StringDecoder.decode("حالا فقط با پرسیدن شیش تا سوال میگم چه عددی رو انتخاب کردی"));
			mainButton.setText("باشه بپرس");
			mainButton.setOnClickListener(askClickListener);
		}
	};

	private View.OnClickListener askClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mainButton.setVisibility(View.GONE);
			yesNoLayout.setVisibility(View.VISIBLE);
			numbersText.setVisibility(View.VISIBLE);

			numbersText.setTypeface(helper.getAppFont(context));
			progressBar.setVisibility(View.VISIBLE);
			// The buttons stay disabled until the delayed runnable shows the first list, so no
			// answer can be stored before a question is visible.
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
			msgText.setText("");
			numbersText.setText("");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					msgText.setText(StringDecoder.decode("با دقت ببین عددت توی اینا هست یا نه"));
					showNumbers();

					yesButton.setEnabled(true);
					noButton.setEnabled(true);
					yesButton.setOnClickListener(answerClickListener);
					noButton.setOnClickListener(answerClickListener);

					progressBar.setVisibility(View.GONE);
				}
			}, 1000);
		}
	};

	private View.OnClickListener answerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_game2_yes:
				answers[questionIndex] = 1;
				break;
			case R.id.btn_game2_no:
				answers[questionIndex] = 0;
				break;
			}
			// questionIndex is raised only inside the delayed runnable, after the answer has been
			// stored under the old index; at index 5 the sixth answer is already in place and the
			// round moves to the countdown.
			if (questionIndex < 5) {
				progressBar.setVisibility(View.VISIBLE);
				yesButton.setEnabled(false);
				noButton.setEnabled(false);
				msgText.setText("");
				numbersText.setText("");

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						questionIndex++;
						msgText.setText(StringDecoder.decode("با دقت ببین عددت توی اینا هست یا نه"));
						showNumbers();
						yesButton.setEnabled(true);
						noButton.setEnabled(true);
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			} else {
				mainButton.setVisibility(View.VISIBLE);
				yesNoLayout.setVisibility(View.GONE);

				TextView msgPB = (TextView) findViewById(R.id.txt_game2_progressbar_msg);
				msgPB.setTypeface(helper.getAppFont(context));
				msgPB.setText(StringDecoder.decode("سه ثانیه اینجا رو نگاه کن"));
				TextView counterPB = (TextView) findViewById(R.id.txt_game2_progressbar_counter);
				counterPB.setTypeface(helper.getAppFont(context));
				progressbarLayout.setVisibility(View.VISIBLE);
				// The game page is hidden while the counter layout is shown, and it is made
				// visible again when the countdown ends.
				findViewById(R.id.linLayout_game2_page).setVisibility(View.INVISIBLE);
				// Calling run directly shows the first count at once; each later step is reposted
				// one second after the previous one.
				countdownRunnable.run();
			}
		}
	};

	int countdown = 3;
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// Starting from 3, the counter reads 03, 02 and 01 across three seconds before the
			// result branch runs.
			if (countdown > 0) {
				TextView counterPB = (TextView) findViewById(R.id.txt_game2_progressbar_counter);
				counterPB.setText("0" + countdown);
				countdown--;
				new Handler().postDelayed(this, 1000);
			} else {
				howButton.setVisibility(View.VISIBLE);
				ideaButton.setVisibility(View.VISIBLE);
				showResult();
				mainButton.setText("دوباره");

				findViewById(R.id.linLayout_game2_page).setVisibility(View.VISIBLE);
				progressbarLayout.setVisibility(View.GONE);
				// Restored so that the next round's countdown again starts at 3.
				countdown = 3;
				mainButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The rating dialog replaces a new round only when helper.active is false,
						// helper.stage is 1 and helper.games[1] is at least the stage.
						if (!helper.active && helper.games[1] >= helper.stage
								&& helper.stage == 1)
							helper.showRatingDialog(context);
						else
							resetToStart();
					}
				});
				howButton.setOnClickListener(secretClickListener);
				ideaButton.setOnClickListener(commentClickListener);

				// The game2 progress flag is written only while helper.active is false.
				if (!helper.active) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("game2", 1);
					editor.commit();
					helper.loadPreferences(context);
				}
			}
		}
	};

	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent commentIntent = new Intent(context, SendCommentActivity.class);
			startActivityForResult(commentIntent, 500);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};

	private View.OnClickListener secretClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The explanation screen opens with level 2 only when helper.active is true; otherwise
			// a suggestion dialog is shown.
			if (helper.active) {
				Intent secretIntent = new Intent(context, ShowSecretActivity.class);
				secretIntent.putExtra("level", 2);
				startActivityForResult(secretIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				helper.showSuggestionDialog(context);
			}
		}
	};

	// endregion
}
