package com.zaldavan.ylql.color.backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import k.f.i.r;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the backend stand-in; each test begins logged out (nothing saved). */
public abstract class BackendTestBase {
    protected final Map<String, String> answers = new ConcurrentHashMap<>(), forms = new ConcurrentHashMap<>();
    protected final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer fake;

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(BackendServer.PORT);
        UserManager.getInstance().loadUser();
    }

    @After
    public void stopFake() {
        if (fake != null) fake.stop(0);
    }

    /** Points the app at a test server answering `answers` by api name (else HTTP 500), counting calls. */
    protected void useFakeServer() throws Exception {
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/api/", ex -> {
            String api = ex.getRequestURI().getPath().substring(5);
            hits.merge(api, 1, Integer::sum);
            forms.put(api, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            byte[] out = answers.getOrDefault(api, "").getBytes(UTF_8);
            ex.sendResponseHeaders(out.length == 0 ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        r.setBaseUrl("http://localhost:" + fake.getAddress().getPort() + "/");
    }

    /** Runs the main looper, its clock moving on, until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 600) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextClass() {
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity (agreement ticked); an unknown account is registered. */
    protected static LoginActivity login(String account, String password, boolean isBuy) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isBuy", isBuy)).setup().get();
        type(a, R.id.et_account, account);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.loginBtn).performClick();
        return a;
    }

    protected static LoginActivity loggedIn(String password) throws InterruptedException {
        LoginActivity a = login("u" + System.nanoTime(), password, false);
        await(a::isFinishing);
        next();
        return a;
    }

    /** The texts of the latest dialog shown. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Clicks the view showing text in the latest dialog. */
    protected static void clickDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    protected static String texts(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
