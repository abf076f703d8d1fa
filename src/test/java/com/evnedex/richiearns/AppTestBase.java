package com.evnedex.richiearns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** Runs the screens against the stand-ins in stubs/, as a user of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int users;

    // Started in @Before, once Robolectric has put its TLS provider in place for the https server.
    @Before
    public void startStandIns() throws Exception {
        StubServers.start();
    }

    static String backend(String endpoint, String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return StubServers.backend.answer(endpoint, form);
    }

    static String newName() {
        return "user_" + ++users;
    }

    /** Registers a user with password "pw" and that balance on the stand-in; returns its id. */
    static String newUser(String name, int balance) {
        backend("registration.php", "username", name, "password", "pw", "phone", "9876543210",
                "emailid", name + "@mail.example", "ips", "device");
        String id = backend("user.php", "username", name, "password", "pw").split("-")[0];
        backend("addbalance.php", "id", id, "balance", String.valueOf(balance));
        return id;
    }

    /** A new user of the stand-in, stored in "UserInfo" as the login screen stores it. */
    static String loggedIn(int balance) {
        String name = newName();
        String id = newUser(name, balance);
        prefs().edit().putString("userid", id).putString("username", name).putString("phone", "9876543210")
                .putString("useremail", name + "@mail.example").putString("Balance", String.valueOf(balance)).commit();
        return id;
    }

    static int balanceOf(String id) {
        return Integer.parseInt(backend("balance.php", "id", id));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds while the stand-ins answer. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(20);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class of the next screen the activity started, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
