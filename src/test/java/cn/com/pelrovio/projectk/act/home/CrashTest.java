/*
 * Checks the app's crash path. The default uncaught-exception handler, called directly, must start
 * ErrorActivity and end the process. That screen's button must then start AppStart, finish it, and
 * end the process again. The exits helper turns each process exit into a SecurityException through
 * a temporary security manager, so the test JVM survives and the exit can be asserted.
 */
package cn.com.pelrovio.projectk.act.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.pelrovio.projectk.act.init.AppStart;
import cn.com.xinwang.projectk.act.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash handler that the application installs; in a class of its own, as the handler is installed once a process. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    /** Runs the action, which ends by killing the process: the exit is stopped and reported instead. */
    static boolean exits(Runnable action) {
        // The old manager is put back in finally, so later code runs under it even if the action
        // throws something else.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Permits every other check so the action runs unhindered; only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Stops the action at its System.exit call and keeps the status in the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Returning normally means the action never tried to exit.
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void aCrashShowsTheErrorScreenWhoseButtonRestartsTheApp() {
        // The installed handler is called on the test thread with a made-up exception and must try
        // to exit.
        assertTrue(exits(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"))));
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertTrue(exits(() -> screen.findViewById(R.id.btn).performClick()));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
