package com.elraro.mindreader;

import util.text.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.mindreader.calendar.Answer;
import com.elraro.mindreader.calendar.CalendarConverter;
import com.elraro.mindreader.calendar.DateSeed;
import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

import java.util.Calendar;

/**
 * Trick screen driven by one main button whose listener is swapped at each step: calculate,
 * confirm, age, submit, then a countdown and the result. resetState starts the cycle over.
 */
public class ActivityGame8 extends Activity {
	// components
	private TextView messageView;
	private CustomButton mainButton;
	private CustomButton howButton;
	private CustomButton ideaButton;
	private LinearLayout progressLayout;
	private EditText inputField;
	// local vars
	private int answer;
	// items
	private SharedPreferences prefs;
	// common vars
	private AppHelper helper = AppHelper.getInstance();
	private Context context = this;

	// button onClick listener: get answer -> goto confirm state
	private OnClickListener calculateListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// get current date for android device
			Calendar now = Calendar.getInstance();

			// make DateSeed obj for future use
			DateSeed currentDate = new DateSeed(now);

			// Gregorian to Persian calendar
			Answer persianDate = CalendarConverter.gregorianToPersian(currentDate);

			// The player adds the current Persian year less 1300, e.g. 105 in 1405, so that with the
			// 1300 from the 13 added to the shoe size the birth year is taken from the whole year.
			messageView.setText(StringDecoder.decode("جواب رو در 100 ضرب کن")+"\n"+StringDecoder.decode("به حاصل " + (persianDate.getYear() - 1300) + " رو اضافه کن"));

			mainButton.setText("حساب کردم");
			mainButton.setOnClickListener(confirmListener);

		}
	};

	// button onClick listener: confirm state -> goto get_age state
	private OnClickListener confirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			messageView.setText(StringDecoder.decode("از جوابی که بدست اوردی سال تولدت رو کم کن")+"\n"+StringDecoder.decode("مثلا 1368"));

			mainButton.setText("حساب کردم");
			mainButton.setOnClickListener(ageListener);
		}
	};

	// button onClick listener: get_age state
	private OnClickListener ageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			messageView.setText(StringDecoder.decode("به نتیجه 120 تا اضافه کن") + "\n\n"
					+ StringDecoder.decode("حالا جواب رو بنویس تا سن و سایز کفشت رو بگم"));

			// show input field
			inputField.setEnabled(true);
			inputField.setVisibility(View.VISIBLE);

			mainButton.setText("حساب کردم");
			mainButton.setOnClickListener(submitListener);
		}
	};

	// button onClick listener: submit state -> get investigation state
	private OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// check if inputField is empty
			if (inputField.getText().length() == 0) {
				helper.showShortToast(context, "نتیجه رو وارد نکردی که");
				return;
			}

			// check if inputField is not integer
			try {
				// parseInt throws on non-digits and on values beyond int range; both end here with
				// the same toast as a wrong result.
				answer = Integer.parseInt(inputField.getText().toString());
			} catch (Exception e) {
				helper.showShortToast(context, "درست حساب نکردی که");
				return;
			}

			// check if inputField is incorrect
			if (answer < 120 || answer > 8600) {
				helper.showShortToast(context, "درست حساب نکردی که");
				return;
			}

			// input is not corrupted -> set message and start timer
			else {
				// Reaching here means 120 <= answer <= 8600. That leaves 0..8480 once 120 is
				// removed, so the hundreds are at most 84.
				inputField.setText("");

				// change progressbar message
				TextView progressMessage = (TextView) findViewById(R.id.txt_game8_progressbar_msg);
				progressMessage.setTypeface(helper.getAppFont(context));
				progressMessage.setText(StringDecoder.decode("لطفا صبر کن دارم فکر میکنم"));

				// change number font type
				TextView progressCounter = (TextView) findViewById(R.id.txt_game8_progressbar_counter);
				progressCounter.setTypeface(helper.getAppFont(context));

				// show progressDialog view
				progressLayout.setVisibility(View.VISIBLE);

				// hide top layout
				LinearLayout topLayout = (LinearLayout) findViewById(R.id.linLayout_game8_page);
				topLayout.setVisibility(View.INVISIBLE);

				// The first tick runs now and shows "03". Later ticks are posted one second apart,
				// so the result appears about three seconds later.
				countdownRunnable.run();

				// Stays disabled until ageListener enables it again in the next round.
				inputField.setEnabled(false);
			}

		}
	};

	// countdown runnable: get answer -> show final result
	int countdown = 3;
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {

			// if countdown timer not finished
			if (countdown > 0) {
				TextView counterTextView = (TextView) findViewById(R.id.txt_game8_progressbar_counter);
				// The "0" prefix gives "03", "02" and "01" for the start value of 3.
				counterTextView.setText("0" + countdown);

				// decrease counter by 1
				countdown--;

				// delayed 1 sec
				// Handler() binds to the calling thread's looper, here the main thread, so later
				// ticks also run where the views live.
				new Handler().postDelayed(this, 1000);
			}

			// if countdown timer finished
			else {
				howButton.setVisibility(View.VISIBLE);
				ideaButton.setVisibility(View.VISIBLE);

				mainButton.setText("دوباره");

				// remove the added 120; hundreds give shoe size, remainder gives age
				answer -= 120;

				// Example: an entry of 4255 becomes 4135 after removing 120, which shows 41 and
				// 35.
				messageView.setText(StringDecoder.decode("بعله بعله اینم از نتیجه خوندن ذهنت")+"\n\n"
						+ StringDecoder.decode("سایز کفشت " + (answer / 100)) + "\n" + StringDecoder.decode("سنت هم فکر تقریبا میکنم " + (answer % 100) + " سال باشه"));

				// show top layout
				LinearLayout topLayout = (LinearLayout) findViewById(R.id.linLayout_game8_page);
				topLayout.setVisibility(View.VISIBLE);

				// hide progressDialog view
				inputField.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);

				// Restored so the next submit counts down from 3 again.
				countdown = 3;

				mainButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// if app is not active & this game passed & this game is first stage
						if (!helper.active && helper.games[7] >= helper.stage && helper.stage == 1) {
							// games[7] holds the stored "game8" flag. Once it is written as 1 it
							// is >= stage 1, so an inactive app shows the rating dialog instead of
							// another round.
							helper.showRatingDialog(context);
						}
						else
							resetState();
					}
				});
				howButton.setOnClickListener(secretListener);
				ideaButton.setOnClickListener(commentListener);

				// if app is not active, mark this game as played
				if (!helper.active) {
					// Written only when not active. The reload after the write lets AppHelper pick
					// up the new flag.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("game8", 1);
					editor.commit();
					helper.loadPreferences(context);
				}
			}

		}
	};

	// button onClick listener for start sendCommentActivity
	private OnClickListener commentListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent commentIntent = new Intent(context, SendCommentActivity.class);
			// Request code 500 here, and 100 for the secret screen, only lead to a preference
			// reload in onActivityResult.
			startActivityForResult(commentIntent, 500);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};

	// button onClick listener for start secretActivity
	private OnClickListener secretListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (helper.active) {
				Intent secretIntent = new Intent(context, ShowSecretActivity.class);
				// Level numbers are 1-based; 8 matches the extra LevelsActivity sends for this
				// game.
				secretIntent.putExtra("level", 8);
				startActivityForResult(secretIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else
				helper.showSuggestionDialog(context);
		}
	};

	// function for reset components state
	private void resetState() {
		howButton.setVisibility(View.GONE);
		ideaButton.setVisibility(View.GONE);
		mainButton.setText("اضافه کردم");
		messageView.setText(StringDecoder.decode("سایز کفشت رو با 13 جمع کن"));
		mainButton.setOnClickListener(calculateListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		// if suggestion is done
		if (requestCode == 200) {
			// Only requestCode 200 records "voted"; that request is not started from this class.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("voted", true);
			editor.commit();

			helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
		}

		// Runs for every returning request code, not only 200.
		helper.loadPreferences(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game8_activity);

		// The "mindReader" file is shared with LevelsActivity, which reads "game8" from it.
		prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

		progressLayout = (LinearLayout) findViewById(R.id.linLayout_game8_progressbar);

		messageView = (TextView) findViewById(R.id.txt_game8_msg);
		messageView.setTypeface(helper.getAppFont(context));
		mainButton = (CustomButton) findViewById(R.id.btn_game8_main);
		howButton = (CustomButton) findViewById(R.id.btn_game8_how);
		ideaButton = (CustomButton) findViewById(R.id.btn_game8_youridea);
		inputField = (EditText) findViewById(R.id.edt_game8_input);

		// Sets the first prompt and calculateListener; the result buttons stay hidden until the
		// countdown ends.
		resetState();
	}
}
