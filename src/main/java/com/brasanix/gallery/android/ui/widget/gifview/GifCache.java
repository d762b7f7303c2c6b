/*
 * Downloads one url to a file named by a hash of the url, and hands an opened stream of that file
 * back on the UI thread. doInBackground returns a non-empty cached file if there is one. Otherwise
 * it streams the response into a .tmp file and renames it into place, so the cached file appears
 * only once a whole response is written. onPostExecute opens the file and calls the callback,
 * passing null on any failure. The stream is not closed here, so closing it falls to the callback.
 */
package com.brasanix.gallery.android.ui.widget.gifview;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fetches a GIF in the background, or takes it from its disk cache (the app's cache folder, gif/,
 * one file per url), and hands a stream of it to the callback on the UI thread; null when it
 * cannot be had.
 */
public class GifCache extends AsyncTask<Void, Void, File> {

    private Context context;

    private String url;

    private GifCallback gifCallback;

    public GifCache(Context context, String url, GifCallback gifCallback) {
        // Keeps the application context, so the task holds no reference to an activity while it
        // runs.
        this.context = context.getApplicationContext();
        this.url = url;
        this.gifCallback = gifCallback;
    }

    @Override
    protected File doInBackground(Void... params) {
        if (url == null || url.equals("")) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "gif");
        dir.mkdirs();
        File file = new File(dir, getHash(url));
        // An empty file counts as missing and is fetched again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        File tempFile = new File(dir, file.getName() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 gives no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The file is renamed into place only if the download wrote something, and a failed
            // rename also gives null.
            if (tempFile.length() > 0 && tempFile.renameTo(file)) {
                return file;
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path: after a successful rename the temp file is already gone, and
            // otherwise the partial download is removed.
            tempFile.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        InputStream is = null;
        if (file != null) {
            try {
                is = new FileInputStream(file);
            } catch (IOException e) {
                is = null;
            }
        }
        gifCallback.onGifLoaded(is, url);
    }

    private static String getHash(String url) {
        try {
            // The MD5 hex of the url gives a fixed-length name usable as a file name: its 16
            // digest bytes become 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xFF));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to a name from String.hashCode when MD5 or UTF-8 is unavailable, so a
            // name is still produced.
            return Integer.toHexString(url.hashCode());
        } catch (IOException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    public interface GifCallback {
        public void onGifLoaded(InputStream is, String url);
    }
}
