/*
 * Before each test, starts BackendServer on its fixed port and resets shared statics through
 * Screens.isolate. A test may call useFakeServer to send the app's requests to a loopback
 * HttpServer instead, scripting it through answers and reading it back through hits and forms. The
 * helpers open activities with Robolectric, type into and click views by id, and read the next
 * started Intent. They also log in through LoginActivity and read or click the texts of the latest
 * dialog by walking its view tree.
 */
package com.zaldavan.ylql.color.backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.Screens;
import com.zaldavan.ylql.color.loginAndVip.ui.LoginActivity;
import java.net.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Starts the backend stand-in; each test begins logged out (nothing saved). */
public abstract class BackendTestBase {
    /**
     * Both are keyed by api name, the part of the path after /api/: answers holds the reply body a
     * test scripts, and forms holds the URL-decoded body of the latest request to that api.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>(), forms = new ConcurrentHashMap<>();
    /**
     * Requests per api; merge with Integer::sum makes the first hit 1 and adds one for each later
     * hit.
     */
    protected final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer fake;

    @Before
    public void startBackend() throws Exception {
        BackendServer.start(BackendServer.PORT);
        Screens.isolate();
    }

    @After
    public void stopFake() {
        // Null when the test never called useFakeServer; stop(0) closes it without waiting.
        if (fake != null) fake.stop(0);
    }

    /** Points the app at a test server answering `answers` by api (else HTTP 500), counting calls. */
    protected void useFakeServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/api/", ex -> {
            // Drops the five characters of /api/, so /api/getPolicy gives getPolicy.
            String api = ex.getRequestURI().getPath().substring(5);
            hits.merge(api, 1, Integer::sum);
            forms.put(api, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            byte[] out = answers.getOrDefault(api, "").getBytes(UTF_8);
            // An api with no answer, or an empty one, gets 500 and no body (length -1); any other
            // gets 200 with the exact byte length.
            ex.sendResponseHeaders(out.length == 0 ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        k.f.i.r.setBaseUrl("http://localhost:" + fake.getAddress().getPort() + "/");
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        Screens.await(done);
    }

    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextClass() {
        Intent i = next();
        // Keeps only the text after the last dot, so .activity.VipActivity gives VipActivity; null
        // when nothing was started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    protected static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Logs in through LoginActivity (agreement ticked); an unknown account is registered. */
    protected static LoginActivity login(String account, String password, boolean isBuy) {
        LoginActivity a = open(LoginActivity.class, new Intent().putExtra("isBuy", isBuy));
        type(a, R.id.et_account, account);
        type(a, R.id.et_password, password);
        // Ticks the agreement; without it the login button only shows a tip.
        click(a, R.id.agreeLayout);
        click(a, R.id.loginBtn);
        return a;
    }

    protected static void loggedIn(String password) throws InterruptedException {
        // nanoTime gives an account name not used before, so each call makes a new account; the
        // wait ends only once LoginActivity finishes after a successful login.
        LoginActivity a = login("u" + System.nanoTime(), password, false);
        await(a::isFinishing);
    }

    /** The texts of the latest dialog shown. */
    protected static String dialogText() {
        return dialogText(ShadowDialog.getLatestDialog());
    }

    protected static String dialogText(android.app.Dialog d) {
        return d == null ? "" : texts(d.getWindow().getDecorView(), null);
    }

    /** Clicks the view showing text in the latest dialog. */
    protected static void clickDialog(String text) {
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static String texts(View v, String click) {
        // Collects each TextView's text followed by |, depth first; when click is given, a view
        // whose text equals it exactly is clicked as it is passed.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (s.equals(click + "|")) v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i), click);
        }
        return s;
    }
}
