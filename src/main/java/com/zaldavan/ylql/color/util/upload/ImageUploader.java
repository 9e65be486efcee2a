package com.zaldavan.ylql.color.util.upload;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local image files to the app's server (base_url + "api/upload") and collects the URLs
 * the server gives them.
 */
public final class ImageUploader {

    private static final ImageUploader INSTANCE = new ImageUploader();
    private static final int TIMEOUT_MILLIS = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageUploader() {
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the files one after another off the main thread and answers their URLs in the
     * same order, or null as soon as one of them fails. The callback runs on the main thread.
     */
    public void uploadImages(List<String> paths, final UploadCallback<List<String>> callback) {
        final List<String> files = new ArrayList<>(paths);
        final String baseUrl = App.getContext().getString(R.string.base_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<>();
                for (String path : files) {
                    String url = upload(baseUrl, path);
                    if (url == null) {
                        urls = null;
                        break;
                    }
                    urls.add(url);
                }
                final List<String> result = urls;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }, "ImageUploader").start();
    }

    /**
     * POSTs the file's bytes as the body with its name in the query (fileName=…). The server
     * answers {"code":200,"msg":…,"obj":"<url>"}; any other answer or an I/O error gives null.
     */
    private static String upload(String baseUrl, String path) {
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            byte[] body = readAll(new FileInputStream(file));
            String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "api/upload?fileName="
                    + URLEncoder.encode(file.getName(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String text = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            JsonElement code = answer.get("code");
            JsonElement obj = answer.get("obj");
            if (code == null || code.getAsInt() != 200 || obj == null || !obj.isJsonPrimitive()) {
                return null;
            }
            String fileUrl = obj.getAsString();
            return fileUrl.isEmpty() ? null : fileUrl;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
