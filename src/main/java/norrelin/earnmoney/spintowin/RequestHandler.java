/*
 * sendPostRequest posts the given map as a URL-encoded form over HttpURLConnection and returns the
 * response text. The body is read only for HTTP 200, so any other status gives an empty string,
 * and so does any exception. The call blocks, and Android forbids network access on the main
 * thread, so callers must run it elsewhere.
 */
package norrelin.earnmoney.spintowin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POST for the screens' older loaders; answers the response text, "" on failure.
 */
public class RequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Connecting and reading each time out after 15 s, which ends in the catch.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // Pairs are joined with &, in HashMap order, which is unspecified; e.g. {a=1, b="x
                // y"} gives "a=1&b=x+y".
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any other status code leaves the response empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                // readLine drops the line breaks, so multi-line answers are joined into one line.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return response.toString();
    }
}
