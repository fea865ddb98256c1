/*
 * Makes a blocking GET request and parses the whole response body as one JSON object, so callers
 * must not run it on the main thread.
 */
package com.zalvelin.sboxprotect.utils_files;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object from a URL.
 */
public class HttpPostClient {
    private static final String TAG = "HttpPostClient";

    /**
     * GET request; returns the parsed body, or null on any failure.
     */
    public static JSONObject getJsonFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so an unreachable or silent host fails after about
            // that long instead of hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            StringBuilder body = new StringBuilder();
            // getInputStream throws for an error status such as 404, which ends in the null
            // answer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining; JSON does not need them between tokens.
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            AppLogs.e(TAG, "getJsonFromUrl: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs after both success and failure, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
