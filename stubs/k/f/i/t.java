// Stand-in for the app's HTTP request library (shrunk name k.f.i.t, not served here): a form POST
// request; s adds a field, b sends it and parses the JSON answer.
package k.f.i;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class t {

    private static final Gson GSON = new Gson();
    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private final List<String[]> fields = new ArrayList<>();

    t(String url) {
        this.url = url;
    }

    /**
     * Adds a form field; the value is sent as String.valueOf(value).
     */
    public t s(String key, Object value) {
        fields.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    /**
     * Posts the form on subscription (on Schedulers.io()) and emits the JSON body parsed as type.
     * Errors on a non-2xx answer, an I/O failure or an empty body.
     */
    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> GSON.fromJson(post(), type))
                .subscribeOn(Schedulers.io());
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (String[] field : fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field[0], "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(field[1], "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                if (text.trim().isEmpty()) {
                    throw new IOException("Empty answer from " + url);
                }
                return text;
            }
        } finally {
            conn.disconnect();
        }
    }
}
