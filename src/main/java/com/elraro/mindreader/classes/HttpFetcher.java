/*
 * Does a blocking HTTP GET with caching off and returns the body as a string, or null on any
 * failure.
 */
package com.elraro.mindreader.classes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;

public class HttpFetcher {

    public static String fetchUrl(String mURL) {

        // Appends "&" and a random number from 0 to 999 so repeated requests differ; this needs an
        // existing query string, e.g. "…?a=1" becomes "…?a=1&417".
        mURL += "&" + new Random().nextInt(1000);

        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(mURL);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            urlConn.setUseCaches(false);
            urlConn.connect();
            StringBuilder sb = new StringBuilder();
            InputStream is = new BufferedInputStream(urlConn.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(is));

            String line;
            // readLine drops line terminators. "\n" is inserted only between lines, so there is no
            // trailing newline, and an empty body gives "".
            while ((line = bufferedReader.readLine()) != null) {
                if (sb.length() != 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }

            return sb.toString();
        } catch (EOFException e) {
            e.printStackTrace();
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // finally closes the reader on both the success and the null-return paths.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
