/*
 * Shows the main menu, wiring seven buttons in onCreate and hiding the shop button once AppHelper
 * reports the app as active. onCreate rewrites the "mindReader" preferences once, then checks
 * visibility. The levels and shop screens open with startActivityForResult and a slide animation.
 * onActivityResult plays the reverse slide and checks visibility again, so the shop button
 * disappears after activation. The back key goes through the exit button, whose listener reads the
 * "askExit" preference. It either finishes at once or shows a dialog whose checkbox writes that
 * same preference.
 */
package com.elraro.mindreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.elraro.mindreader.classes.CustomButton;
import com.elraro.mindreader.classes.MessageDialog;
import com.elraro.mindreader.classes.AppHelper;

public class MainMenu extends Activity {


    /**
     * Holds the activity as a Context so the anonymous listeners below can pass it to helper calls
     * and intents.
     */
    private Context context = this;
    private AppHelper helper = AppHelper.getInstance();
    private Button shopButton;
    private Button exitButton;

    /**
     * Runs only while "newVersionFirstRun" is false or missing. It keeps "active", wipes every
     * other key (including "askExit"), then sets the flag so later launches skip it. For example,
     * {active=true, askExit=false} becomes {active=true, newVersionFirstRun=true}.
     */
    private void migratePreferences() {
        SharedPreferences preferences = getSharedPreferences("mindReader", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("newVersionFirstRun", false)) {
            boolean active = preferences.getBoolean("active", false);
            // The clear is committed on its own, then a fresh editor writes back only the kept
            // values.
            preferences.edit().clear().commit();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("active", active);
            editor.putBoolean("newVersionFirstRun", true);
            editor.commit();
        }
    }

    /**
     * Reloads preferences through the helper on every call, so helper.active reflects changes made
     * by another screen. It can only hide the button; nothing here shows it again.
     */
    private void updateShopVisibility() {
        helper.loadPreferences(context);
        if (helper.active) {
            shopButton.setVisibility(View.GONE);
        }
    }



    private void openRatePage() {
        try {
            // Request code 200 returns through onActivityResult. If no app handles the URI,
            // startActivityForResult throws and the toast is shown instead.
            startActivityForResult(new Intent(Intent.ACTION_EDIT).setData(Uri.parse("bazaar://details?id=com.elraro.mindreader")), 200);
        } catch (Exception e) {
            helper.showLongToast(context, "برای نظر دادن باید کافه بازار رو نصب کنی");
        }
    }

    /**
     * Runs for every request code (200 from rating, 500 from levels or shop), so each return gets
     * the reverse slide and a fresh shop-visibility check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        updateShopVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        CustomButton btnStart = (CustomButton) findViewById(R.id.btnlin_main_start);
        CustomButton btnAbout = (CustomButton) findViewById(R.id.btnlin_main_about);
        CustomButton btnOtherApps = (CustomButton) findViewById(R.id.btnlin_main_otherApps);
        shopButton = (Button) findViewById(R.id.btn_main_shop);
        Button btnRate = (Button) findViewById(R.id.btn_main_vote);
        exitButton = (Button) findViewById(R.id.btn_main_exit);
        Button btnHelp = (Button) findViewById(R.id.btn_main_help);

        btnStart.setOnClickListener(startClickListener);
        btnAbout.setOnClickListener(aboutClickListener);
        btnOtherApps.setOnClickListener(otherAppsClickListener);
        shopButton.setOnClickListener(shopClickListener);
        btnRate.setOnClickListener(rateClickListener);
        exitButton.setOnClickListener(exitClickListener);
        btnHelp.setOnClickListener(helpClickListener);


        // Migration runs before the visibility check, so loadPreferences reads the preferences
        // after any one-time wipe.
        migratePreferences();
        updateShopVisibility();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never reaches the default handler. It acts like a tap on the exit button when that
        // button is enabled, and otherwise does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitButton.isEnabled()) {
                exitButton.performClick();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent levelsScreen = new Intent(context, LevelsActivity.class);
            // Shares request code 500 with the shop screen; onActivityResult does not tell them
            // apart.
            startActivityForResult(levelsScreen, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };
    private View.OnClickListener aboutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://devstudio.example"));
            startActivity(i);
        }
    };
    private View.OnClickListener helpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks connectivity first, so an offline tap shows a toast and starts no activity.
            if (!helper.isOnline(context)) {
                helper.showLongToast(context, "برای دیدن این صفحه باید به اینترنت وصل بشی");
                return;
            }
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://cafebazaar.ir/help/?l=fa"));
                startActivity(i);
            } catch (Exception e) {
                helper.showShortToast(context, "خطا در باز کردن صفحه");
            }
        }
    };
    private View.OnClickListener otherAppsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!helper.isOnline(context)) {
                helper.showLongToast(context, "به اینترنت وصل نیستی که");
                return;
            }
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("bazaar://collection?slug=by_author&aid=devstudio"));
                // Limits the intent to that one package. If the package is not installed,
                // startActivity throws and the catch shows an error toast.
                i.setPackage("com.farsitel.bazaar");
                startActivity(i);
            } catch (Exception e) {
                helper.showLongToast(context, "خطا در باز کردن صفحه");
            }
        }
    };
    private View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent shop = new Intent(context, ActivatePage.class);
            // When the shop screen returns, onActivityResult hides this button if activation set
            // "active".
            startActivityForResult(shop, 500);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openRatePage();
        }

    };
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final SharedPreferences preferences = getSharedPreferences("mindReader", Context.MODE_PRIVATE);
            // Defaults to true, so the dialog appears until the user ticks its checkbox.
            boolean ask = preferences.getBoolean("askExit", true);
            if (!ask) {
                helper.showLongToast(context, "بازم به ما سر بزن");
                finish();
                return;
            }


            final MessageDialog dialog = new MessageDialog(context);
            dialog.showChoices("نظر میدم", "میخوام برم");
            dialog.showCheckMessage();
            dialog.showMessage("داری میری از پیش ما؟\nقبل رفتن قربون دستت یه نوک پا برو تا بازار، به برناممون نظر بده. عاقبت بخیر شی الهی");
            // Rating dismisses the dialog and opens the rate page without finishing, so the menu
            // stays open.
            dialog.yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openRatePage();

                }
            });
            dialog.noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            // Writes the preference on every toggle, not when a button is chosen. Unticking
            // restores true, so the choice holds even if the user then rates instead of leaving.
            dialog.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = preferences.edit();
                    if (isChecked) {
                        editor.putBoolean("askExit", false);
                        helper.showShortToast(context, "باشه دیگه نمی پرسم");

                    } else {
                        editor.putBoolean("askExit", true);
                    }
                    editor.commit();
                }
            });
            dialog.show();

        }
    };

}
