/*
 * Downloads a URL on a background thread into the app's cache directory and hands the saved file's
 * absolute path to an optional listener on the UI thread. doInBackground connects with GET to
 * params[0], but takes the file name from the url field given to the constructor. Progress is
 * published as a percentage string, which onProgressUpdate ignores. On any exception the message
 * is logged and null is returned, so the listener receives null.
 */
package com.bralevo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

    private Context context;

    // 监听
    private DownloadLitenner litenner;

    private String url = "";

    public interface DownloadLitenner {
        public void onFilsh(String path);
    }

    public DownloadFileAsync(Context context, String url, DownloadLitenner litenner) {
        this.context = context;
        this.url = url;
        this.litenner = litenner;
    }

    public DownloadFileAsync(Context context, String url) {
        this(context, url, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        int count;
        try {
            URL url = new URL(params[0]);
            HttpURLConnection conection = (HttpURLConnection) url
                    .openConnection();
            conection.setRequestMethod("GET");
            // No request body: with output on, Android would send the GET as a POST.
            conection.setDoOutput(false);
            conection.connect();

            // The name is the text after the last slash: a url ending in "/files/a.apk" gives
            // cacheDir/a.apk, and a url with no slash keeps its whole text because lastIndexOf
            // returns -1 and substring starts at 0.
            File file = new File(context.getCacheDir(), this.url.substring(this.url.lastIndexOf("/") + 1));
            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = conection.getContentLength();

            // download the file; both streams and the connection are closed, also on failure
            try (FileOutputStream output = new FileOutputStream(file);
                 InputStream input = conection.getInputStream()) {

                byte data[] = new byte[1024];

                // Kept as long so that total * 100 cannot overflow: as an int it would pass
                // Integer.MAX_VALUE once total exceeds 21,474,836 bytes.
                long total = 0;

                // read returns -1 at end of stream, which ends the loop.
                while ((count = input.read(data)) > 0) {
                    // Example: after 512 of 2048 bytes the published value is "25".
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }
            } finally {
                conection.disconnect();
            }
            return file.getAbsolutePath();

        } catch (Exception e) {
            Log.e("反馈", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener is null when the two-argument constructor was used, so the result is
        // dropped.
        if (litenner != null)
            litenner.onFilsh(result);
    }
}
