/*
 * open only creates and configures the connection, with a 10 s limit for connecting and for each
 * read. getText reads the whole response body as UTF-8 text.
 */
package lvbu.wang.spain.lvbuforeignmobile.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// Plain HTTP GETs to the web service and the CDN of ServerConfig.
public class HttpUtils {
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    public static String getText(String url) throws IOException {
        try (Scanner scanner = new Scanner(open(url).getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the entire
            // body; an empty body makes next throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
