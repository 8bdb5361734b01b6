/*
 * Background task that downloads an image from the first URL passed to execute and returns it in
 * slot 0 of a two-element array, leaving slot 1 null. A failed download yields null in slot 0
 * rather than an exception. A helper can also read a text file from a URL line by line.
 */
package by.soldalio.evrodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class MovieDataDownloader extends AsyncTask<String, Void, Object[]> {

    @Override
    protected Object[] doInBackground(String... url) {
        final Object[] data = new Object[2];

        data[0] = downloadBitmap(url[0]);

        return data;
    }

    /**
     * The URL's content is cast to InputStream and decoded. Any exception makes the method return
     * null.
     */
    private Bitmap downloadBitmap(String path) {
        try {
            URL url = new URL(path);
            InputStream content = (InputStream) url.getContent();
            Bitmap b = BitmapFactory.decodeStream(content);
            content.close();
            return b;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Each line gets a trailing '\n', so original line endings are replaced and the result always
     * ends with a newline unless it is empty. It returns null on any exception.
     */
    private String downloadSrtFile(String path) {
        try {
            URL url = new URL(path);
            InputStream content = (InputStream) url.getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
            StringBuilder fileContents = new StringBuilder();
            String r;
            while ((r = bufferedReader.readLine()) != null) {
                fileContents.append(r).append('\n');
            }
            return fileContents.toString();
        } catch (Exception e) {
        }
        return null;
    }
}
