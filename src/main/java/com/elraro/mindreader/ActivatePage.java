/*
 * Sells the full version of the app. onCreate sets the helper's app font on the message and wires
 * the buy button to buyClickListener. On a tap, the listener asks BazaarBilling to buy
 * "mindreader_full". A refused purchase shows a toast and leaves the page open. A granted one
 * stores active = true in the "mindReader" preferences, thanks the player, sets RESULT_OK and
 * finishes, so the screen that opened the page can react in its result handler.
 */
package com.elraro.mindreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;

import ir.cafebazaar.billing.BazaarBilling;

/**
 * Activation page: the offer and a buy button. A purchase that goes through stores "active" and
 * returns RESULT_OK; one that does not leaves the page open.
 */
public class ActivatePage extends Activity {

    private Context context = this;
    private AppHelper helper = AppHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_page);

        TextView messageView = (TextView) findViewById(R.id.txt_activate_msg);
        messageView.setTypeface(helper.getAppFont(context));
        CustomButton buyButton = (CustomButton) findViewById(R.id.btn_activate_buy);
        buyButton.setOnClickListener(buyClickListener);
    }

    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BazaarBilling.purchase("mindreader_full")) {
                helper.showLongToast(context, "خرید انجام نشد، دوباره امتحان کن");
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences("mindReader", Context.MODE_PRIVATE).edit();
            editor.putBoolean("active", true);
            // commit writes synchronously, so the flag is already stored when the opener receives
            // RESULT_OK and rereads the preferences.
            editor.commit();
            helper.showLongToast(context, "ممنون که برنامه رو فعال کردی");
            setResult(RESULT_OK);
            finish();
        }
    };
}
