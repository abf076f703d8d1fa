/*
 * Exercises the login screen against the stub backend. A good login copies the server's user
 * fields into "UserInfo", opens home and finishes. The remember box makes a later launch skip
 * straight home. A wrong password leaves the screen open with the server's answer shown as a
 * toast. Local checks refuse bad input before any request is sent.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private MainActivity login(String name, String password) {
        MainActivity login = open(MainActivity.class);
        type(login, R.id.lusername, name);
        type(login, R.id.lpassword, password);
        return login;
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        String name = newName();
        String id = newUser(name, 750);
        MainActivity login = login(name, "pw");
        click(login, R.id.loginbtn);
        // The login request is answered off the main thread, so the test waits until the screen
        // finishes rather than asserting at once.
        await(login::isFinishing);
        assertEquals(AppSartActivity.class.getName(), started(login));
        assertEquals(id, prefs().getString("userid", null));
        assertEquals(name, prefs().getString("username", null));
        assertEquals("9876543210", prefs().getString("phone", null));
        assertEquals(name + "@mail.example", prefs().getString("useremail", null));
        assertEquals("750", prefs().getString("Balance", null));
        // Without the remember box ticked the login state is stored as "loggedout".
        assertEquals("loggedout", prefs().getString(login.getString(R.string.preloadsate), null));
    }

    @Test
    public void aHyphenInTheEmailStaysInTheEmail() {
        String name = newName();
        // Registers directly, with no addbalance call, so the balance must come back as 0. The
        // user.php answer is split on "-" (newUser takes its first field as the id), so an email
        // holding a hyphen must still be stored whole.
        backend("registration.php", "username", name, "password", "pw", "phone", "9876543210",
                "emailid", "first-last@mail.example", "ips", "device");
        MainActivity login = login(name, "pw");
        click(login, R.id.loginbtn);
        await(login::isFinishing);
        assertEquals("first-last@mail.example", prefs().getString("useremail", null));
        assertEquals("0", prefs().getString("Balance", null));
    }

    @Test
    public void rememberedLoginGoesStraightHome() {
        String name = newName();
        newUser(name, 0);
        MainActivity login = login(name, "pw");
        ((CheckBox) login.findViewById(R.id.lchack)).setChecked(true);
        click(login, R.id.loginbtn);
        await(login::isFinishing);
        assertEquals("loggedin", prefs().getString(login.getString(R.string.preloadsate), null));

        // A fresh launch reads "loggedin", forwards to home and finishes at once.
        MainActivity relaunch = open(MainActivity.class);
        assertEquals(AppSartActivity.class.getName(), started(relaunch));
        assertEquals(true, relaunch.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswerAndStays() {
        String name = newName();
        newUser(name, 0);
        MainActivity login = login(name, "not-pw");
        click(login, R.id.loginbtn);
        await(() -> ShadowToast.showedToast("Wrong password"));
        assertFalse(login.isFinishing());
        assertNull(started(login));
        // After a failed login nothing is written to the preferences.
        assertNull(prefs().getString("userid", null));
    }

    @Test
    public void invalidUserNameIsRefusedBeforeAnyRequest() {
        MainActivity login = login("ab", "pw");
        click(login, R.id.loginbtn);
        assertEquals("Please Enter Valid User Name", text(login, R.id.errtxt));
        // With both fields empty, the password message is the one shown.
        login = login("", "");
        click(login, R.id.loginbtn);
        assertEquals("Please Enter Valid Password", text(login, R.id.errtxt));
    }
}
