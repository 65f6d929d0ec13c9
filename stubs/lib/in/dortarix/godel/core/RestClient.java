// Stands in for the outside payment-browser SDK (in.dortarix.godel, not served); written from its callers in
// src/main/java/in/dortarix/godel, with only the members they call.
package in.dortarix.godel.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Blocking HTTPS calls of the payment API.
 */
public class RestClient {

    private static final int TIMEOUT_MS = 30000;

    /**
     * POSTs the map as form data (entries with a null value are left out) and returns the reply body; for an
     * HTTP error status, the error body. A failed connection throws an unchecked exception.
     */
    public static byte[] postData(String url, Map<?, ?> data) {
        HttpsURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        reply.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return reply.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("POST " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
