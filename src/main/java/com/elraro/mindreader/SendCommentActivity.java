/*
 * Collects a name, optional email and comment, then sends them as a GET request through
 * CommentTask. The click listener checks connectivity and that name and comment are non-empty. It
 * URL-encodes each field and builds the query URL. CommentTask shows the progress view and
 * disables the send button before fetching off the UI thread. Afterwards it restores both and
 * finishes the activity only when the response contains "commentSaved".
 */
package com.elraro.mindreader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import util.text.StringDecoder;
import com.elraro.mindreader.classes.AppHelper;
import com.elraro.mindreader.classes.CustomButton;
import com.elraro.mindreader.classes.HttpFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SendCommentActivity extends Activity {


    private Context context = this;
    private AppHelper helper = AppHelper.getInstance();
    private CustomButton sendButton;
    private EditText nameInput;
    private EditText commentInput;
    private EditText emailInput;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_comment_layout);

        messageView = (TextView) findViewById(R.id.txt_comment_msg);
        nameInput = (EditText) findViewById(R.id.edt_comment_name);
        emailInput = (EditText) findViewById(R.id.edt_comment_email);
        commentInput = (EditText) findViewById(R.id.edt_comment_idea);
        sendButton = (CustomButton) findViewById(R.id.btn_comment_send);

        //set fonts
        messageView.setTypeface(helper.getAppFont(context));
        emailInput.setTypeface(helper.getAppFont(context));
        nameInput.setTypeface(helper.getAppFont(context));
        commentInput.setTypeface(helper.getAppFont(context));

        // Hints and the message text all pass through StringDecoder.decode before display.
        emailInput.setHint(StringDecoder.decode("ایمیل"));
        nameInput.setHint(StringDecoder.decode("نام"));
        commentInput.setHint(StringDecoder.decode("نظر"));

        // decode strings
        String text = messageView.getText().toString();
        messageView.setText(StringDecoder.decode(text));

        sendButton.setOnClickListener(sendClickListener);

    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!helper.isOnline(context)) {
                helper.showShortToast(context, "اینترنتت وصل نیست که");
                return;
            }
            // Email is not checked, so an empty email is sent as an empty parameter.
            if (nameInput.getText().length() == 0) {
                helper.showShortToast(context, "لطفا نامت رو وارد کن");
                return;
            }
            if (commentInput.getText().length() == 0) {
                helper.showShortToast(context, "لطفا نظرت رو بنویس");
                return;
            }

            String name = null;
            String email = null;
            String comment = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch does not run
                // in practice.
                name = URLEncoder.encode(nameInput.getText().toString(), "utf-8");
                email = URLEncoder.encode(emailInput.getText().toString(), "utf-8");
                comment = URLEncoder.encode(commentInput.getText().toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Each field is percent-encoded before concatenation, so "a b" becomes "a+b" and
            // non-ASCII letters become %XX escapes. The device id is appended without encoding.
            new CommentTask().execute(new String[]{"http://game.gamestudio.example/mindreader/comment.php/?name=" + name + "&imei=" + AppHelper.getDeviceId() + "&comment=" + comment + "&game=1&email=" + email});

        }
    };

    /**
     * Declared as a raw AsyncTask, so the overrides take and return Object and cast to the String
     * types the helper methods use.
     */
    private class CommentTask extends AsyncTask {

        /**
         * Any exception from the fetch becomes null, which showResult treats as a failed send.
         */
        protected String sendComment(String... params) {
            try {
                return HttpFetcher.fetchUrl(params[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }


        }

        /**
         * Success is a substring test on the response body. Both outcomes hide the progress view
         * and re-enable the button, undoing onPreExecute.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            if (result != null && result.contains("commentSaved")) {
                helper.showShortToast(context, "مرسی نظرت ارسال شد");
                finish();
            } else {
                helper.showShortToast(context, "خطا در ارسال نظر");
            }
            findViewById(R.id.progress_comment).setVisibility(View.GONE);
            sendButton.setEnabled(true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendComment((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Runs on the UI thread before doInBackground. Disabling the button blocks a second send
         * while one is in flight.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.progress_comment).setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        }
    }

}
