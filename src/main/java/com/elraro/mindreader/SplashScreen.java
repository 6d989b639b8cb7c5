/*
 * Shows an orange full-screen layout holding a hat, two stacked eye images and a further image,
 * all sized from the display's pixel width and height, then opens MainMenu and closes itself.
 * onCreate starts crash reporting and push services and builds the views. onStart posts three
 * delayed steps on one Handler: one slides the small eye up, one adds a bottom text view that
 * typeWriter fills in, and one launches the next screen. onStop drops all pending steps and resets
 * the typing state.
 */
package com.elraro.mindreader;

import util.text.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.elraro.mindreader.classes.AppHelper;
import com.crashlytics.android.Crashlytics;

public class SplashScreen extends Activity {
    Context context = this;
    RelativeLayout rootLayout;
    ImageView hatImage,bigEyeImage,smallEyeImage,sibilImage;
    /**
     * Shared layout params, replaced before each child is added; the 2500 ms step in onStart
     * reassigns it for the message view.
     */
    RelativeLayout.LayoutParams params;
    /**
     * Pixel sizes computed in onCreate and read again by onStart's delayed steps, so onCreate must
     * run first.
     */
    int screenWidth,screenHeight,hatWidth,hatHeight,eyeWidth,eyeHeight,sibilWidth,sibilHeight;
    private AppHelper helper = AppHelper.getInstance();
    TextView messageView;
    private Handler handler = new Handler();
    String message = "ما اینجا ذهنتو میخونیم !!! بعله ذهنتو !";
    /**
     * Number of characters shown on the next typeWriter pass, from 0 up to message.length()
     * inclusive.
     */
    int charIndex = 0;
    // Reveals the message one character at a time
    private Runnable typeWriter = new Runnable() {
        @Override
        public void run() {
            // The bound is inclusive, so a 10-character message draws prefixes of length 0 through
            // 10. That is eleven passes 5 ms apart, stopping at charIndex 11.
            if (charIndex <= message.length()){
                messageView.setText(StringDecoder.decode(message.substring(0,charIndex)));
                charIndex++;
            }else{
                handler.removeCallbacks(typeWriter);
                return;
            }
            handler.postDelayed(this,5);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
        Pushe.initialize(context,false);
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#fe8800"));
        setContentView(rootLayout);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        hatImage = new ImageView(context);
        // The hat is about half the screen width and keeps a 1.113 aspect ratio; a 1080 px width
        // gives 531 by 477 px.
        hatWidth = (int)(screenWidth/2.033);
        hatHeight = (int)(screenWidth/2.033/1.113);
        params = new RelativeLayout.LayoutParams(hatWidth,hatHeight);
        params.leftMargin = screenWidth/15;
        params.topMargin = screenWidth/15;
        hatImage.setImageResource(R.drawable.hat_img);
        rootLayout.addView(hatImage,params);

        smallEyeImage = new ImageView(context);
        // The eye height is a fraction of screen height, and the width follows a 0.408 ratio; a
        // 1920 px height gives 301 by 739 px.
        eyeWidth = (int)(screenHeight/6.365/0.408);
        eyeHeight = (int)(screenHeight/6.365);
        params = new RelativeLayout.LayoutParams(eyeWidth,eyeHeight);
        params.leftMargin = (screenWidth - eyeWidth)/2;
        // The small eye sits eyeHeight/4.536 below the big eye's top, which is 66 px for a 301 px
        // eye. onStart slides it up by that same distance.
        params.topMargin = hatHeight + (screenWidth/15)*2 + (int)(eyeHeight/4.536);
        smallEyeImage.setImageResource(R.drawable.small_eye_img1);
        rootLayout.addView(smallEyeImage,params);

        bigEyeImage = new ImageView(context);
        params = new RelativeLayout.LayoutParams(eyeWidth,eyeHeight);
        params.leftMargin = (screenWidth - eyeWidth)/2;
        params.topMargin = hatHeight + (screenWidth/15) * 2;
        bigEyeImage.setImageResource(R.drawable.big_eye_img);
        rootLayout.addView(bigEyeImage,params);

        sibilImage = new ImageView(context);
        sibilWidth = (int)(screenHeight/8.397 / 0.319);
        sibilHeight = (int)(screenHeight/8.397);
        params = new RelativeLayout.LayoutParams(sibilWidth,sibilHeight);
        params.leftMargin = (screenWidth - sibilWidth)/2;
        // Placed below the hat and eye; at 1080 by 1920 px this is 477 + 301 + 63*4 = 1030 px from
        // the top.
        params.topMargin = hatHeight + eyeHeight + (screenWidth/17)*4;
        sibilImage.setImageResource(R.drawable.sibil_img);
        rootLayout.addView(sibilImage,params);

    }
    @Override
    protected void onStart() {
        super.onStart();
        // These Thread objects are never started and serve only as Runnables. Each run therefore
        // executes on the main thread the Handler was created on, where views may be changed.
        handler.postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                TranslateAnimation animation = new TranslateAnimation(0,0,0,-(float)(eyeHeight/4.536));
                animation.setDuration(2000);
                // Keeps the eye at its moved position after the animation ends instead of snapping
                // back.
                animation.setFillAfter(true);
                smallEyeImage.startAnimation(animation);
            }
        }, 500);
        handler.postDelayed(new Thread(){
            @Override
            public void run(){
                super.run();
                Animation animation = AnimationUtils.loadAnimation(context,R.anim.vibrate_anim);
                sibilImage.startAnimation(animation);

                // A fresh view is added on every start, because onStop removes the previous one.
                messageView = new TextView(context);
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.bottomMargin = screenWidth/17;
                messageView.setText("");
                messageView.setTextColor(Color.BLACK);
                messageView.setTextSize(20);
                rootLayout.addView(messageView,params);
                messageView.setTypeface(helper.getAppFont(context));
                // The first pass runs at once; later passes re-post themselves on the same
                // handler.
                typeWriter.run();
            }
        },2500);
        handler.postDelayed(new Thread(){
            @Override
            public void run(){
                super.run();
                Intent mainMenu = new Intent(context, MainMenu.class);
                // Runs at 5000 ms, after the text has been typed, and finishes this activity so it
                // is not left on the back stack.
                startActivityForResult(mainMenu, 500);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                finish();
            }
        },5000);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels what onStart posted, so a closed splash opens nothing. On return onStart posts
        // it all again and types the message anew in a fresh view.
        handler.removeCallbacksAndMessages(null);
        rootLayout.removeView(messageView);
        charIndex = 0;
    }
}
