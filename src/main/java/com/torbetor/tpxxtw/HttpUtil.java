/*
 * Sends a JSON POST request and returns the parsed JSON reply. doPost writes the given string as
 * the request body and reads the body only for status 200. It closes the streams and the
 * connection in finally, then hands the text to parseJson, which turns any parse error into null.
 */
package com.torbetor.tpxxtw;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {



    /**
     * Does network I/O on the calling thread, which Android rejects on the main thread. It waits
     * up to 30 s to connect and 60 s for each read.
     */
    public static JSONObject doPost(String url, String params) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        OutputStream os = null;
        InputStream is = null;
        String responseStr = null;

        try {

            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/json");
            os = conn.getOutputStream();

            // Null or empty params send an empty body. The string is encoded with the platform
            // default charset, while the reply is read as UTF-8.
            if (params != null && params.length() > 0) {
                os.write(params.getBytes());
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line endings, so each line gets \r\n back; a body "a\nb" becomes
                // "a\r\nb\r\n".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\r\n");
                }
                responseStr = buffer.toString();
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or a timeout, is printed and leaves responseStr
            // null.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }
            System.out.println("--------->>> POST request end <<<----------");
        }
        // Runs after cleanup. It returns null when there is no body (a failed request or a status
        // other than 200) or the body is not valid JSON.
        return responseStr == null ? null : parseJson(responseStr);
    }

    /**
     * Parses the text as a JSON object; text that is not one returns null after the stack trace is
     * printed.
     */
    public static JSONObject parseJson(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
}
