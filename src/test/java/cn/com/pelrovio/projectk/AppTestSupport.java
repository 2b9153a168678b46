package cn.com.pelrovio.projectk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
