/*
 * Shows one text asset chosen by the "level" intent extra, in the app font. onCreate maps levels 1
 * to 9 to an asset path and returns early for any other value. loadSecretFile opens that asset and
 * passes the stream to readStream. It puts the decoded text, or an error message, into the
 * TextView.
 */
package com.elraro.mindreader;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.elraro.mindreader.classes.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowSecretActivity extends Activity {

	private TextView messageView;
	private Context context = this;
	private AppHelper helper = AppHelper.getInstance();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.secret_activity);

            messageView = (TextView) findViewById(R.id.txt_secret_msg);
        
            messageView.setTypeface(helper.getAppFont(context));
        
            Bundle extras =getIntent().getExtras();
            // A missing extra defaults to 0, which like any value outside 1 to 9 hits the default
            // branch, leaving the layout's own text.
            int secretIndex = extras.getInt("level",0);
            String fileName=null;
            switch (secretIndex) {
			case 1:
				fileName="fonts/secret1.txt";
				break;
			case 2:
				fileName="fonts/secret2.txt";
				break;
			case 3:
				fileName="fonts/secret3.txt";
				break;
			case 4:
				fileName="fonts/secret4.txt";
				break;
			case 5:
				fileName="fonts/secret5.txt";
				break;
			case 6:
				fileName="fonts/secret6.txt";
				break;
			case 7:
				fileName="fonts/secret7.txt";
				break;
			case 8:
				fileName="fonts/secret8.txt";
				break;

			case 9:
				fileName="fonts/secret9.txt";
				break;
			default:
				return;
			}
            loadSecretFile(fileName);

    }
    
    
    /**
     * On an open or read failure, the view gets an error string instead. A failure while closing
     * overwrites even text that loaded successfully.
     */
    private void loadSecretFile(String fileName){
    	 AssetManager am = getAssets();
         InputStream istr = null;
     	try {
     		istr = am.open(fileName);
     		String text = readStream(istr);
     		messageView.setText(text);

     	} catch (IOException e) {
     		e.printStackTrace();
     		messageView.setText("Couldn't load file");
     	} finally {
     		if (istr != null)
     			try {
     				istr.close();
     			} catch (IOException e) {
     				messageView.setText("Couldn't close file");
     			}
     	}
    }

    /**
     * Copies 4096-byte chunks until read returns 0 or -1, then decodes all the bytes once. A
     * multi-byte UTF-8 character split across two chunks therefore still decodes correctly.
     */
    public String readStream(InputStream is) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int ret;

            while ((ret = is.read(buffer)) > 0) {
                    bo.write(buffer, 0, ret);
            }

            return new String(bo.toByteArray(), "UTF8");
    }
    
    
    

}
