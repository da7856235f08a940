/*
 * Fetches a file over HTTP into local storage in one blocking call, so callers run it off
 * Android's main thread.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UpdateAppUtl {
    /** Downloads the address into path, blocking; true when the whole answer was saved. */
    public static boolean downfile(Activity activity, String url, String path) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, such as 404, returns false before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            // Creates any missing folders so the sink can open path.
            file.getParentFile().mkdirs();
            try (Source in = Okio.source(connection.getInputStream()); BufferedSink out = Okio.buffer(Okio.sink(file))) {
                out.writeAll(in);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file before reporting false.
            file.delete();
            return false;
        }
    }
}
