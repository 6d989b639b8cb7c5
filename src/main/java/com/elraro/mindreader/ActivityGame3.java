/*
 * Runs a four-question mind-reading game. The player silently picks one of sixteen shuffled
 * images, then says in each round whether it is among the eight images shown. Control passes
 * through listeners swapped onto the main button: resetGame shuffles and shows all sixteen,
 * startListener and confirmListener lead into round 0, and answerListener records each answer and
 * moves to the next round after a one-second spinner. After the fourth answer, countdownRunnable
 * counts down and calls showResult. Round r shows the images whose index has bit r set, so the
 * four answers spell the chosen index in binary, with round, answers, imageIds and countdown
 * carrying state between steps.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.mindreader.classes.CustomButton;
import com.elraro.mindreader.classes.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityGame3 extends Activity {
	/**
	 * Held so the anonymous listeners can pass the activity wherever a Context is needed.
	 */
	private Context context = this;
	private LinearLayout progressBarLayout, imgContainer, imgRow01, imgRow02,
			imgRow03, imgRow04, yesNoLayout;
	private TextView messageText;
	private ProgressBar progressBar;
	private CustomButton mainButton, howButton, ideaButton, yesButton, noButton;
	private ImageView answerImage, answerImages[];
	private AppHelper helper = AppHelper.getInstance();
	/**
	 * Drawable ids in shuffled order; position k is image index k for showRoundImages and
	 * showResult, fixed until the next shuffle.
	 */
	private List<Integer> imageIds;
	private SharedPreferences prefs;
	/**
	 * Current question, 0 to 3; it indexes answers and chooses which bit of an image index
	 * showRoundImages tests.
	 */
	private int round = 0;
	/**
	 * One entry per round, 1 for yes and 0 for no; each game writes all four entries, so resetGame
	 * does not clear them.
	 */
	private int answers[] = new int[4];
	/**
	 * Needs at least sixteen ids, since shuffleImages draws sixteen of them without replacement.
	 */
	private int[] trollIds = { R.drawable.troll01, R.drawable.troll02, R.drawable.troll03,
			R.drawable.troll04, R.drawable.troll05, R.drawable.troll06,
			R.drawable.troll07, R.drawable.troll08, R.drawable.troll09,
			R.drawable.troll10, R.drawable.troll11, R.drawable.troll12,
			R.drawable.troll13, R.drawable.troll14, R.drawable.troll15,
			R.drawable.troll16 };

	private View.OnClickListener startListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			imgContainer.setVisibility(View.GONE);
			messageText
					.setText(StringDecoder
							.decode("حالا فقط با پرسیدن چهار تا سوال میگم چه ترولی رو انتخاب کردی"));
			mainButton.setText("باشه بپرس");
			mainButton.setOnClickListener(confirmListener);
		}
	};
	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mainButton.setVisibility(View.GONE);
			yesNoLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// Both buttons stay disabled through the one-second delay, so no answer can be
			// recorded before the round-0 images appear.
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
			messageText.setText("");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					imgContainer.setVisibility(View.VISIBLE);
					// These two rows stay hidden for the rest of the game, until resetGame makes
					// them visible again.
					imgRow03.setVisibility(View.GONE);
					imgRow04.setVisibility(View.GONE);
					messageText
							.setText(StringDecoder
									.decode("با دقت ببین ترولی که انتخاب کردی توی اینا هست یا نه"));
					showRoundImages();
					yesButton.setEnabled(true);
					noButton.setEnabled(true);
					yesButton.setOnClickListener(answerListener);
					noButton.setOnClickListener(answerListener);
					progressBar.setVisibility(View.GONE);
				}
			}, 1000);
		}
	};

	private View.OnClickListener answerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_game3_yes:
				// The answer goes under the current round first; round only advances later, inside
				// the delayed runnable.
				answers[round] = 1;
				break;
			case R.id.btn_game3_no:
				answers[round] = 0;
				break;
			}
			// Answers for rounds 0 to 2 lead to another question, while the answer for round 3
			// ends the game.
			if (round < 3) {
				progressBar.setVisibility(View.VISIBLE);
				// Disabling the buttons during the delay stops a second tap from rewriting
				// answers[round] or scheduling a second increment of round.
				yesButton.setEnabled(false);
				noButton.setEnabled(false);
				messageText.setText("");
				imgContainer.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// round is advanced before showRoundImages so that the new round's bit
						// selects the images.
						round++;
						messageText
								.setText(StringDecoder
										.decode("با دقت ببین ترولی که انتخاب کردی توی اینا هست یا نه"));
						showRoundImages();
						imgContainer.setVisibility(View.VISIBLE);
						yesButton.setEnabled(true);
						noButton.setEnabled(true);
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			} else {
				mainButton.setVisibility(View.VISIBLE);
				yesNoLayout.setVisibility(View.GONE);
				imgContainer.setVisibility(View.GONE);

				TextView progressBarMsg = (TextView) findViewById(R.id.txt_game3_progressbar_msg);
				progressBarMsg.setTypeface(helper.getAppFont(context));
				progressBarMsg.setText(StringDecoder.decode("سه ثانیه اینجا رو نگاه کن"));

				TextView progressBarCounter = (TextView) findViewById(R.id.txt_game3_progressbar_counter);
				progressBarCounter.setTypeface(helper.getAppFont(context));

				progressBarLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.linLayout_game3_page).setVisibility(View.INVISIBLE);
				// Starts the countdown at once; countdownRunnable then reposts itself each second.
				countdownRunnable.run();
			}
		}
	};
	/**
	 * Seconds left before the result; set back to 3 after each finish so the next game counts from
	 * 3 again.
	 */
	int countdown = 3;
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// Starting from 3, the counter shows "03", "02", "01" one second apart, and the fourth
			// run, at 0, reveals the result.
			if (countdown > 0) {
				((TextView) findViewById(R.id.txt_game3_progressbar_counter))
						.setText("0" + countdown);
				countdown--;
				new Handler().postDelayed(this, 1000);

			} else {
				howButton.setVisibility(View.VISIBLE);
				ideaButton.setVisibility(View.VISIBLE);
				showResult();
				mainButton.setText("دوباره");
				findViewById(R.id.linLayout_game3_page).setVisibility(View.VISIBLE);
				progressBarLayout.setVisibility(View.GONE);
				countdown = 3;
				
				mainButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Depending on helper's state, either a rating dialog is shown or a
						// new game starts.
						if(!helper.active && helper.games[2]>=helper.stage && helper.stage==1)
							helper.showRatingDialog(context);
						else resetGame();
							
					}
				});
				howButton.setOnClickListener(howListener);
				ideaButton.setOnClickListener(ideaListener);
				// The "game3" preference is written and preferences are reloaded only while
				// helper.active is false.
				if(!helper.active){
					SharedPreferences.Editor editor = prefs.edit();
					// Stores 1 under "game3" and reloads helper's state right after the commit, so
					// helper sees the new value.
					editor.putInt("game3", 1);
					editor.commit();
					helper.loadPreferences(context);
				}
			}
		}
	};
	private View.OnClickListener ideaListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, SendCommentActivity.class);
			// When this screen returns, onActivityResult reloads preferences; request code 500
			// gets no other handling.
			startActivityForResult(intent, 500);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	};
	private View.OnClickListener howListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (helper.active) {
				Intent intent = new Intent(context, ShowSecretActivity.class);
				intent.putExtra("level", 3);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else
				helper.showSuggestionDialog(context);
		}
	};

	/**
	 * Returns the screen to the picking stage: round 0, all four rows visible, result views
	 * hidden, the start listener on the main button, and a fresh shuffle. answerImages must
	 * already be filled, because shuffleImages writes into it.
	 */
	private void resetGame() {
		round = 0;
		answerImage.setVisibility(View.GONE);
		imgContainer.setVisibility(View.VISIBLE);
		imgRow01.setVisibility(View.VISIBLE);
		imgRow02.setVisibility(View.VISIBLE);
		imgRow03.setVisibility(View.VISIBLE);
		imgRow04.setVisibility(View.VISIBLE);
		howButton.setVisibility(View.GONE);
		ideaButton.setVisibility(View.GONE);
		mainButton.setText("انتخاب کردم");
		messageText.setText(StringDecoder.decode("ترولی که دوست داری رو توی ذهنت انتخاب کن"));
		mainButton.setOnClickListener(startListener);
		shuffleImages();
	}

	private void shuffleImages() {
		List<Integer> list = new ArrayList<Integer>();
		for (int trollId : trollIds) {
			list.add(trollId);
		}
		imageIds = new ArrayList<Integer>();
		Random random = new Random();
		// Each pass picks a remaining id at random, shows it in view i, records it at imageIds[i]
		// and removes it. The list shrinks from 16 to 1, so every id is used exactly once and the
		// nextInt bound never reaches zero.
		for (int i = 0; i < 16; i++) {
			int nextRandom = random.nextInt(list.size());
			answerImages[i].setImageResource(list.get(nextRandom));
			imageIds.add(list.get(nextRandom));
			list.remove(nextRandom);
		}
	}

	// Shows every image whose index has the bit for the current round set
	private void showRoundImages() {
		int j = 0;
		for (int k = 0; k < 16; k++) {
			int i = k;
			int bit = 0;
			// Each pass takes the lowest bit of i and shifts i right, so after the loop bit holds
			// bit number round of k. Example: k = 6 (0110) in round 1 yields 0 and then 1, so
			// image 6 is shown.
			for (int r = 0; r <= round; r++) {
				bit = i % 2;
				i = i / 2;
			}
			// Exactly eight of the sixteen indices have any given bit set, so j ends at 8 and
			// views 0 to 7 are filled in index order.
			if (bit == 1) {
				answerImages[j].setImageResource(imageIds.get(k));
				j++;
			}
		}
		while (j > 16) {
			answerImages[j].setImageResource(R.drawable.ic_launcher);
			j++;
		}
	}

	// Builds the chosen image's index from the yes/no answers as binary digits
	private void showResult() {
		int number = 0;
		// powed_number is 2 to the power i, so the answers weigh 1, 2, 4 and 8. Example: answers
		// {1, 0, 1, 1} give 1 + 4 + 8 = 13.
		for (int i = 0; i < 4; i++) {
			int powed_number = 1;
			for (int j = 0; j < i; j++)
				powed_number *= 2;
			number += powed_number * answers[i];
		}
		messageText.setText(StringDecoder.decode("راحت نبود اما تونستم بفهمم\n"));
		answerImage.setVisibility(View.VISIBLE);
		// number lies between 0 and 15. Index 13 is the image shown in rounds 0, 2 and 3 but not
		// in round 1, which is the pick if every answer matched it.
		answerImage.setImageResource(imageIds.get(number));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plays the reverse slide of the one used when SendCommentActivity or ShowSecretActivity
		// was opened.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		// Only request code 200 marks the player as having voted; the codes 100 and 500 launched
		// here skip this branch and only reload preferences.
		if (requestCode == 200) {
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
		setContentView(R.layout.game3_activity);

		// The "mindReader" file receives both the "game3" flag at game end and the "voted" flag.
		prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

		progressBarLayout = (LinearLayout) findViewById(R.id.linLayout_game3_progressbar);

		messageText = (TextView) findViewById(R.id.txt_game3_msg);
		messageText.setTypeface(helper.getAppFont(context));

		mainButton = (CustomButton) findViewById(R.id.btn_game3_main);
		howButton = (CustomButton) findViewById(R.id.btn_game3_how);
		ideaButton = (CustomButton) findViewById(R.id.btn_game3_youridea);
		yesButton = (CustomButton) findViewById(R.id.btn_game3_yes);
		noButton = (CustomButton) findViewById(R.id.btn_game3_no);
		yesNoLayout = (LinearLayout) findViewById(R.id.lin_game3_yesNo);
		progressBar = (ProgressBar) findViewById(R.id.progress_game3);

		imgContainer = (LinearLayout) findViewById(R.id.lin_game3_imgContainer);
		imgRow01 = (LinearLayout) findViewById(R.id.lin_game3_imgRow01);
		imgRow02 = (LinearLayout) findViewById(R.id.lin_game3_imgRow02);
		imgRow03 = (LinearLayout) findViewById(R.id.lin_game3_imgRow03);
		imgRow04 = (LinearLayout) findViewById(R.id.lin_game3_imgRow04);
		answerImage = (ImageView) findViewById(R.id.img_game3_answer);
		// The order of this array decides which view displays which shuffled index in
		// shuffleImages and showRoundImages.
		answerImages = new ImageView[16];
		answerImages[0] = (ImageView) findViewById(R.id.img_game3_ax01);
		answerImages[1] = (ImageView) findViewById(R.id.img_game3_ax02);
		answerImages[2] = (ImageView) findViewById(R.id.img_game3_ax03);
		answerImages[3] = (ImageView) findViewById(R.id.img_game3_ax04);
		answerImages[4] = (ImageView) findViewById(R.id.img_game3_ax05);
		answerImages[5] = (ImageView) findViewById(R.id.img_game3_ax06);
		answerImages[6] = (ImageView) findViewById(R.id.img_game3_ax07);
		answerImages[7] = (ImageView) findViewById(R.id.img_game3_ax08);
		answerImages[8] = (ImageView) findViewById(R.id.img_game3_ax09);
		answerImages[9] = (ImageView) findViewById(R.id.img_game3_ax10);
		answerImages[10] = (ImageView) findViewById(R.id.img_game3_ax11);
		answerImages[11] = (ImageView) findViewById(R.id.img_game3_ax12);
		answerImages[12] = (ImageView) findViewById(R.id.img_game3_ax13);
		answerImages[13] = (ImageView) findViewById(R.id.img_game3_ax15);
		answerImages[14] = (ImageView) findViewById(R.id.img_game3_ax14);
		answerImages[15] = (ImageView) findViewById(R.id.img_game3_ax16);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Four square views fit across the screen width less a 20 dp margin. Example: if 20 dp is
		// 40 px on a 720 px screen, each view is (720 - 40) / 4 = 170 px, with the int cast
		// dropping any fraction.
		int width = (int) ((screenWidth - helper.dpToPx(20, context)) / 4.0F);

		for (ImageView img : answerImages) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
			params.width = width;
			params.height = width;
			img.setLayoutParams(params);
		}
		
		// Sets up the first game only after every view has been found and sized.
		resetGame();
	}
}
