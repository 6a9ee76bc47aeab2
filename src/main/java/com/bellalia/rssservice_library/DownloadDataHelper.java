/*
 * Fetches a URL's body as text and retries failures twice with growing pauses. downloadData owns
 * the retry policy, and downloadUrl performs a single HTTP GET.
 */
package com.bellalia.rssservice_library;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDataHelper {
    /**
     * Makes up to three attempts: one at once, one after 1000 ms, then one after 2000 ms more. It
     * returns null only if all three throw. A null from downloadUrl is returned as it is, with no
     * retry.
     */
    public StringBuilder downloadData(String urlPath){
        StringBuilder feedsList = null;

        try
        {
            feedsList = downloadUrl(urlPath);
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                Thread.sleep(1000);
                feedsList = downloadUrl(urlPath);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(2000);
                    feedsList = downloadUrl(urlPath);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    feedsList = null;
                }
            }
        }

        return feedsList;
    }

    /**
     * Sends one GET with a 15 s connect timeout and a 10 s read timeout. The body is decoded as
     * UTF-8 one char at a time, and the finally block disconnects even when reading throws.
     */
    private StringBuilder downloadUrl(String url) throws IOException {
        URL xmlUrl = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection)xmlUrl.openConnection();
        httpConn.setReadTimeout(10000); // milliseconds
        httpConn.setConnectTimeout(15000); // milliseconds
        httpConn.setRequestMethod("GET");
        httpConn.setDoInput(true);

        // Start the query
        try
        {
            httpConn.connect();
            InputStream stream = httpConn.getInputStream();

            if (stream != null) {
                StringBuilder data = new StringBuilder();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                int c;
                while((c= reader.read())!= -1){
                    data.append((char)c);
                }
                return data;
            } else {
                return null;
            }
        } finally {
            httpConn.disconnect();
        }
    }
}
