/*
 * Runs one mind-reading round as a chain of click handlers on a single main button. A round shows
 * eight random words, shows a series of prompts, reads back a number and reveals the matching
 * word. Each listener swaps mainButton's listener for the next one, so the steps can only happen
 * in order, and startRound restarts the chain. The submitted number is checked, a three-second
 * countdown runs on a Handler, and then the number is reduced to a row of the words table, using
 * the column that shuffleWords recorded for that row. The "game7" preference flag and the rating
 * and activation prompts go through the shared AppHelper.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityGame7 extends Activity
{
	private TextView messageView, namesView1, namesView2;
	private CustomButton mainButton, howButton, ideaButton;
	private LinearLayout progressLayout;
	private EditText inputEdit;
	private AppHelper helper = AppHelper.getInstance();
	private Context context = this;
	private SharedPreferences prefs;

	/**
	 * Holds the parsed input, then is overwritten in place by the reduction that picks the row.
	 */
	private int answer;
	/**
	 * For each row of words, the column shown in the current round; written by shuffleWords and
	 * read at the reveal.
	 */
	private int[] wordIndexes;

	/**
	 * Eight rows of three words. The row index is what the submitted number reduces to, so the row
	 * count matches the loops of eight and the accepted range of 27 to 105.
	 */
	private String[][] words = {
			new String[]{"گل", "حق", "آب"},
			new String[]{"آهو", "هوا", "ماه"},
			new String[]{"دریا", "صحرا", "میوه"},
			new String[]{"آسمان", "زندگی", "آسایش"},
			new String[]{"بهداشت", "انتخاب", "ازدواج"},
			new String[]{"تعطیلات", "یادگاری", "استقلال"},
			new String[]{"تلویزیون", "آپارتمان", "پرسپولیس"},
			new String[]{"دانش اندوز", "خواهرشوهر", "تلفن همراه"}
	};


	private View.OnClickListener startListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			namesView1.setVisibility(View.GONE);
			namesView2.setVisibility(View.GONE);
			messageView.setText(StringDecoder.decode("تعداد حرف های کلمه ای که انتخاب کردی رو در پنج ضرب کن"));
			mainButton.setText("ضرب کردم");
			mainButton.setOnClickListener(chooseListener);
		}
	};

	private View.OnClickListener chooseListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			messageView.setText(StringDecoder.decode("به جوابی که بدست اوردی سه تا اضافه کن و بعد حاصل رو در دو ضرب کن"));
			mainButton.setText("حساب کردم");
			mainButton.setOnClickListener(calculateListener);

		}
	};

	private View.OnClickListener calculateListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			messageView.setText(StringDecoder.decode("حالا یک عدد دلخواه از یک تا نه انتخاب کن و به جوابت اضافه کن\nنتیجه رو بنویس تا بهت بگم چی انتخاب کردی"));
			inputEdit.setEnabled(true);
			inputEdit.setVisibility(View.VISIBLE);
			mainButton.setText("حساب کردم");
			mainButton.setOnClickListener(submitListener);
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Empty, non-numeric and out-of-range input each show a toast and leave the step
			// unchanged, so the player can retry.
			if(inputEdit.getText().length() == 0)
			{
				helper.showShortToast(context, "نتیجه رو وارد نکردی که");
				return;
			}
			try
			{
				answer = Integer.parseInt(inputEdit.getText().toString());
			}
			catch(Exception e)
			{
				helper.showShortToast(context, "درست حساب نکردی که");
				return;
			}

			// Bounds check: (27-6)/10 = 2 and (105-6)/10 = 9. Every accepted value therefore lands
			// on rows 0 to 7 at the reveal, and anything outside this range would index past the
			// table.
			if(answer < 27 || answer > 105)
			{
				helper.showShortToast(context, "درست حساب نکردی که");
				return;
			}
			inputEdit.setText("");

			TextView progressMessage = (TextView) findViewById(R.id.txt_game7_progressbar_msg);
			progressMessage.setTypeface(helper.getAppFont(context));
			progressMessage.setText(StringDecoder.decode("لطفا صبر کن دارم فکر میکنم"));

			TextView counter = (TextView) findViewById(R.id.txt_game7_progressbar_counter);
			counter.setTypeface(helper.getAppFont(context));

			progressLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.linLayout_game7_page).setVisibility(View.INVISIBLE);

			// Called directly so "03" appears at once; later ticks are posted one second apart.
			countdownRunnable.run();
			inputEdit.setEnabled(false);
		}
	};

	/**
	 * Ticks left in the countdown; reset to 3 after the reveal so the next round gets a full
	 * countdown.
	 */
	int countdown = 3;

	private Runnable countdownRunnable = new Runnable()
	{
		public void run()
		{
			if(countdown > 0)
			{
				TextView counter = (TextView) findViewById(R.id.txt_game7_progressbar_counter);
				counter.setText("0" + countdown);
				countdown--;
				// Re-posts this same runnable, so 03, 02 and 01 show a second apart and the fourth
				// call takes the reveal branch.
				new Handler().postDelayed(this, 1000);
			}
			else
			{
				howButton.setVisibility(View.VISIBLE);
				ideaButton.setVisibility(View.VISIBLE);
				mainButton.setText("دوباره");

				// Worked example: 53 becomes 47, then 4 because integer division drops the units
				// digit, then row 4-2 = 2. The word shown for that row this round comes from
				// wordIndexes.
				answer = answer - 6;
				answer = answer / 10;
				messageView.setText(StringDecoder.decode("کار ما هم سختی خودش رو داره\n\n*** " + words[answer - 2][wordIndexes[answer - 2]] + " ***"));
				findViewById(R.id.linLayout_game7_page).setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				countdown = 3;
				mainButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// When not active, with games[6] at least stage and stage equal to 1, the
						// replay tap shows the rating dialog instead of starting a new round.
						if(!helper.active && helper.games[6] >= helper.stage && helper.stage == 1)
						{
							helper.showRatingDialog(context);
							return;
						}
						startRound();
					}
				});
				howButton.setOnClickListener(howClickListener);
				ideaButton.setOnClickListener(ideaClickListener);
				// For non-active users, stores "game7" as 1 and then reloads the helper's
				// preferences so it sees the new value.
				if(!helper.active)
				{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("game7", 1);
					editor.commit();
					helper.loadPreferences(context);
				}
			}
		}
	};


	private View.OnClickListener ideaClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context, SendCommentActivity.class);
			startActivityForResult(intent, 500);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};

	private View.OnClickListener howClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(helper.active)
			{
				Intent intent = new Intent(context, ShowSecretActivity.class);
				intent.putExtra("level", 7);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else
			{
				helper.openActivatePage(context);
			}
		}
	};

	/**
	 * Resets the screen to the word-list step and starts the listener chain from its first
	 * handler.
	 */
	private void startRound()
	{
		namesView1.setVisibility(View.VISIBLE);
		namesView2.setVisibility(View.VISIBLE);
		howButton.setVisibility(View.GONE);
		ideaButton.setVisibility(View.GONE);
		mainButton.setText("انتخاب کردم");
		messageView.setText(StringDecoder.decode("از بین کلمه های زیر یکی رو انتخاب کن و یادت باشه"));
		shuffleWords();
		mainButton.setOnClickListener(startListener);
	}

	/**
	 * Draws each of the eight rows exactly once in random order by removing drawn indexes from a
	 * list, and picks one of three words per row. The column goes into wordIndexes[row], so the
	 * display order is random but the lookup is by row. Even draws go to namesView1 and odd draws
	 * to namesView2, four words each.
	 */
	private void shuffleWords()
	{
		namesView1.setText("");
		namesView2.setText("");
		List<Integer> wordIndexList = new ArrayList<Integer>();
		for(int i = 0; i < 8; i++)
			wordIndexList.add(i);

		wordIndexes = new int[8];
		Random generator = new Random();
		for(int i = 0; i < 8; i++)
		{
			int n = generator.nextInt(wordIndexList.size());
			int index = wordIndexList.get(n);
			int subIndex = generator.nextInt(3);
			wordIndexList.remove(n);
			wordIndexes[index] = subIndex;

			if(i % 2 == 0)
				namesView1.append(StringDecoder.decode(words[index][subIndex]));
			else
				namesView2.append(StringDecoder.decode(words[index][subIndex]));

			if(i % 2 == 0)
				namesView1.append("\n");
			else
				namesView2.append("\n");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// Only requestCode 200 records the vote and thanks the user; every return plays the
		// reverse slide and reloads the helper's preferences.
		if(requestCode == 200)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("voted", true);
			editor.commit();
			helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
		}
		helper.loadPreferences(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game7_activity);

		prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

		progressLayout = (LinearLayout) findViewById(R.id.linLayout_game7_progressbar);

		messageView = (TextView) findViewById(R.id.txt_game7_msg);
		messageView.setTypeface(helper.getAppFont(context));

		mainButton = (CustomButton) findViewById(R.id.btn_game7_main);
		howButton = (CustomButton) findViewById(R.id.btn_game7_how);
		ideaButton = (CustomButton) findViewById(R.id.btn_game7_youridea);

		namesView1 = (TextView) findViewById(R.id.txt_game7_names01);
		namesView2 = (TextView) findViewById(R.id.txt_game7_names02);
		namesView1.setTypeface(helper.getAppFont(context));
		namesView2.setTypeface(helper.getAppFont(context));

		inputEdit = (EditText) findViewById(R.id.edt_game7_input);

		// All views must be bound before this call, since startRound and shuffleWords use them.
		startRound();
	}
}
