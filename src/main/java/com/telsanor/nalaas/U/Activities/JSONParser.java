package com.telsanor.nalaas.U.Activities;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL with a GET on the calling thread and parses the body as a JSON object.
 */
public class JSONParser {

    public JSONParser() {
    }

    /**
     * Returns null when the request or the parsing fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        // Stays null on any failure: a bad URL, status 400 or above, a read error, or a body that
        // is not a JSON object.
        JSONObject jObj = null;
        HttpURLConnection conn = null;
        try {
            // Blocking call. On the main thread Android throws NetworkOnMainThreadException, which
            // the catch below turns into null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();

            jObj = new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "Error getting " + url + ": " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jObj;
    }
}
