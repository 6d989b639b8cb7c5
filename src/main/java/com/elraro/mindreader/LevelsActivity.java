/*
 * Shows the nine-level menu, sets each level's lock and "how" icons from shared preferences and
 * AppHelper state, and launches the chosen game. onCreate finds the views, attaches one shared
 * listener to all nine level buttons and a per-index listener to each how icon, opens the
 * "mindReader" preferences, then calls refreshLevels. refreshLevels reloads helper state and, when
 * the app is not active, copies the stored "game1" to "game9" values into helper.games. Every
 * return from a launched activity goes through onActivityResult, which calls refreshLevels again
 * so the icons match what the game just stored.
 */
package com.elraro.mindreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

public class LevelsActivity extends Activity {
	// components
	private CustomButton level1Button;
	private CustomButton level2Button;
	private CustomButton level3Button;
	private CustomButton level4Button;
	private CustomButton level5Button;
	private CustomButton level6Button;
	private CustomButton level7Button;
	private CustomButton level8Button;
	private CustomButton level9Button;
	/**
	 * Indexed 0 to 8; index i belongs to level i + 1, matching the "game" + (i + 1) preference key
	 * and helper.games[i].
	 */
	private ImageView[] lockIcons;
	/**
	 * Same indexing as lockIcons; each icon opens the secret screen for its own level.
	 */
	private ImageView[] howIcons;
	// items
	private SharedPreferences prefs;
	// common vars
	private Context context = this;
	private AppHelper helper = AppHelper.getInstance();

	// method that refresh levels
	public void refreshLevels() {

		// refreh global variables
		helper.loadPreferences(context);

		// if app is active all games are unlocked
		if (helper.active) {
			// The "how" icons get the enabled drawable only in the active state, matching the
			// onCreate listeners, which open the secret screen only when helper.active is true.
			for (ImageView icon : howIcons)
				icon.setImageResource(R.drawable.how_icon_enable);

			for (ImageView icon : lockIcons)
				icon.setImageResource(R.drawable.unlock_icon);
		}

		// otherwise lock state of each game depends on stage
		else {
			for (ImageView icon : howIcons)
				icon.setImageResource(R.drawable.how_icon_disable);

			// helper.games is filled only on this path, so the click listener's check of
			// helper.games reads values loaded here; in the active state that check stops at
			// !helper.active first.
			for (int i = 0; i < 9; ++i) {

				// load stored state of game i
				helper.games[i] = prefs.getInt("game" + (i + 1), 0);

				// game i is unlocked
				if (helper.games[i] < helper.stage) {
					// A level shows as unlocked while its stored value is below the stage. With
					// stage 1, a never-played level reads the default 0 and is unlocked, while a
					// level whose game wrote 1, as ActivityGame8 does for "game8", shows the lock.
					lockIcons[i].setImageResource(R.drawable.unlock_icon);
				}

				// game i is locked
				else {
					lockIcons[i].setImageResource(R.drawable.lock_icon);
				}
			}
		}
	}

	// button onClick listener for start game level
	private OnClickListener levelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// level_id is the zero-based index into helper.games, one less than the game number.
			Intent game_intent = null;
			int level_id = -1;

			switch (v.getId()) {
			case R.id.btn_level01:
				game_intent = new Intent(context, ActivityGame1.class);
				level_id = 0;
				break;
			case R.id.btn_level02:
				game_intent = new Intent(context, ActivityGame2.class);
				level_id = 1;
				break;
			case R.id.btn_level03:
				game_intent = new Intent(context, ActivityGame3.class);
				level_id = 2;
				break;
			case R.id.btn_level04:
				game_intent = new Intent(context, ActivityGame4.class);
				level_id = 3;
				break;
			case R.id.btn_level05:
				game_intent = new Intent(context, ActivityGame5.class);
				level_id = 4;
				break;
			case R.id.btn_level06:
				game_intent = new Intent(context, ActivityGame6.class);
				level_id = 5;
				break;
			case R.id.btn_level07:
				game_intent = new Intent(context, ActivityGame7.class);
				level_id = 6;
				break;
			case R.id.btn_level08:
				game_intent = new Intent(context, ActivityGame8.class);
				level_id = 7;
				break;
			case R.id.btn_level09:
				game_intent = new Intent(context, ActivityGame9.class);
				level_id = 8;
				break;
			}

			// if app is not active & this game passed & this game is first stage
			if (!helper.active && helper.games[level_id] >= helper.stage && helper.stage == 1) {
				// In the inactive app, a finished level at stage 1 shows the rating dialog instead
				// of restarting the game; ActivityGame8's replay button makes the same check with
				// index 7.
				helper.showRatingDialog(context);
			}

			// otherwise start the game
			else {
				// Request code 100 is shared with the secret screen; onActivityResult refreshes
				// the levels for any code, so the code only matters for the 200 branch.
				startActivityForResult(game_intent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		// if suggestion is done
		if (requestCode == 200) {
			// commit writes synchronously, so the flag is stored before the toast and the refresh
			// that follows.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("voted", true);
			editor.commit();

			helper.showLongToast(context, "ممنون که ما رو لایق نظرت دونستی");
		}

		// Runs after every returning activity, so a level marked played while its game was open
		// shows its lock icon on return.
		refreshLevels();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levels_activity);

		level1Button = (CustomButton) findViewById(R.id.btn_level01);
		level2Button = (CustomButton) findViewById(R.id.btn_level02);
		level3Button = (CustomButton) findViewById(R.id.btn_level03);
		level4Button = (CustomButton) findViewById(R.id.btn_level04);
		level5Button = (CustomButton) findViewById(R.id.btn_level05);
		level6Button = (CustomButton) findViewById(R.id.btn_level06);
		level7Button = (CustomButton) findViewById(R.id.btn_level07);
		level8Button = (CustomButton) findViewById(R.id.btn_level08);
		level9Button = (CustomButton) findViewById(R.id.btn_level09);

		lockIcons = new ImageView[9];
		howIcons = new ImageView[9];

		lockIcons[0] = (ImageView) findViewById(R.id.img_level_lock1);
		lockIcons[1] = (ImageView) findViewById(R.id.img_level_lock2);
		lockIcons[2] = (ImageView) findViewById(R.id.img_level_lock3);
		lockIcons[3] = (ImageView) findViewById(R.id.img_level_lock4);
		lockIcons[4] = (ImageView) findViewById(R.id.img_level_lock5);
		lockIcons[5] = (ImageView) findViewById(R.id.img_level_lock6);
		lockIcons[6] = (ImageView) findViewById(R.id.img_level_lock7);
		lockIcons[7] = (ImageView) findViewById(R.id.img_level_lock8);
		lockIcons[8] = (ImageView) findViewById(R.id.img_level_lock9);

		howIcons[0] = (ImageView) findViewById(R.id.img_level_how1);
		howIcons[1] = (ImageView) findViewById(R.id.img_level_how2);
		howIcons[2] = (ImageView) findViewById(R.id.img_level_how3);
		howIcons[3] = (ImageView) findViewById(R.id.img_level_how4);
		howIcons[4] = (ImageView) findViewById(R.id.img_level_how5);
		howIcons[5] = (ImageView) findViewById(R.id.img_level_how6);
		howIcons[6] = (ImageView) findViewById(R.id.img_level_how7);
		howIcons[7] = (ImageView) findViewById(R.id.img_level_how8);
		howIcons[8] = (ImageView) findViewById(R.id.img_level_how9);

		// attach click listener for each how icon
		for (int i = 0; i < 9; ++i) {
			// j is a final per-iteration copy, so each anonymous listener keeps its own index; the
			// extra is one-based, so icon index 7 sends level 8, the same value ActivityGame8
			// sends itself.
			final int j = i;
			howIcons[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (helper.active) {
						Intent secretIntent = new Intent(context, ShowSecretActivity.class);
						secretIntent.putExtra("level", j + 1);
						startActivityForResult(secretIntent, 100);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else
						helper.showSuggestionDialog(context);
				}
			});
		}

		level1Button.setOnClickListener(levelClickListener);
		level2Button.setOnClickListener(levelClickListener);
		level3Button.setOnClickListener(levelClickListener);
		level4Button.setOnClickListener(levelClickListener);
		level5Button.setOnClickListener(levelClickListener);
		level6Button.setOnClickListener(levelClickListener);
		level7Button.setOnClickListener(levelClickListener);
		level8Button.setOnClickListener(levelClickListener);
		level9Button.setOnClickListener(levelClickListener);

		// Must be set before refreshLevels, which reads prefs; the listeners only use it later, on
		// click.
		prefs = getSharedPreferences("mindReader", Context.MODE_PRIVATE);

		refreshLevels();
	}
}
