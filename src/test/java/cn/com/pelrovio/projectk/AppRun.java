/*
 * Walks the app from its launch activity through each screen it opens and prints every screen's
 * visible texts. The call to AppTestSupport.server() loads that class first, so its static block
 * starts the backend and sets the server property before any activity is built. Each started
 * intent is built as a new Robolectric activity. Whenever the login form appears, it is filled
 * from system properties and submitted. The loop stops when a screen starts nothing further.
 */
package cn.com.pelrovio.projectk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.init.AppStart;
import cn.com.xinwang.projectk.act.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app from its launcher, under Robolectric, against the backend
 * stand-in; it logs in as -Daccount / -Dpassword and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + AppTestSupport.server());
        Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
        print(screen);
        // Advances the main looper 1600 ms of virtual time, so work the launcher posted with a
        // delay up to that span runs and its started intent can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            // The class is loaded by name from the intent's component, and the intent is passed to
            // the builder so its extras reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(screen);
            View login = screen.findViewById(R.id.init_login_login);
            View last = screen.findViewById(R.id.img_start);
            if (login != null) {
                ((EditText) screen.findViewById(R.id.init_login_username)).setText(System.getProperty("account", "zhangwei"));
                ((EditText) screen.findViewById(R.id.init_login_password)).setText(System.getProperty("password", "123456"));
                login.performClick();
                // The login reply arrives over HTTP, so the next intent appears only after the
                // looper runs; waitForNextActivity idles until then or fails after 15 s.
                next = AppTestSupport.waitForNextActivity(screen);
            } else if (screen.getClass().getSimpleName().startsWith("Guide")) {
                // A guide screen is skipped by starting the login screen directly instead of
                // reading its own next intent.
                next = new Intent(screen, cn.com.pelrovio.projectk.act.init.Login.class);
            } else {
                // Any other screen yields what it started during setup; a null result ends the
                // loop.
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " |" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped together with all their children, so only text the user
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the output has no stray separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
