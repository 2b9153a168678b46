package cn.com.pelrovio.projectk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.xinwang.projectk.act.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

/** Starts the backend stand-in once for the test JVM and helps wait for the app's HTTP callbacks. */
public final class AppTestSupport {

    private static BackendServer backend;

    static {
        if (System.getProperty("projectk.server") == null) {
            backend = BackendServer.start(0);
            System.setProperty("projectk.server", backend.baseUrl());
        }
    }

    private AppTestSupport() {
    }

    public static String server() {
        return System.getProperty("projectk.server");
    }

    /** The stand-in's data, with the codes it "sent" by SMS and mail. */
    public static Store store() {
        return backend.store;
    }

    /** Runs the main looper until the condition holds (or fails after 15 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForNextActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Logs the account in at the stand-in and gives the app its token, as a finished login does; returns the token. */
    public static String signIn(String account, String password, String companyId) throws Exception {
        String token = post("api/login/login", "email", account, "password", password, "source", "3",
                "company_id", companyId).getJSONObject("data").getString("token");
        Field inMemory = Login_util.class.getDeclaredField("LoginToken");
        inMemory.setAccessible(true);
        inMemory.set(null, token);
        return token;
    }

    /** Logs in on the login screen, as a user does, and returns the home screen it opens. */
    public static HomeActivity logInToHome(String account, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.init_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.init_login_password)).setText(password);
        login.findViewById(R.id.init_login_login).performClick();
        return Robolectric.buildActivity(HomeActivity.class, waitForNextActivity(login)).setup().get();
    }

    /** FileProvider keeps the roots it read first for the whole JVM, but each test has its own storage folders. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** POSTs a form to the stand-in, as the test's own client, and returns the reply. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
