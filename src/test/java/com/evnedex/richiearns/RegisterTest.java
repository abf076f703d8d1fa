/*
 * Registers through the screen reached from login and checks the result on the server. A referral
 * code makes the referrer's balance and referral total grow by 2000. Mismatched passwords stop
 * registration before any account exists.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterTest extends AppTestBase {

    private RegisterActivity fill(String name, String password, String confirm, String refer) {
        // a device always has an ANDROID_ID; Robolectric's host has none until it is set where
        // the screen reads it
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        MainActivity login = open(MainActivity.class);
        click(login, R.id.linksingup);
        assertEquals(RegisterActivity.class.getName(), started(login));
        // The tap above is only checked by its intent, so the register screen is built separately
        // here with an empty Intent.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        type(register, R.id.susername, name);
        type(register, R.id.spassword, password);
        type(register, R.id.scpassword, confirm);
        type(register, R.id.sphoneno, "9123456780");
        type(register, R.id.semailid, name + "@mail.example");
        type(register, R.id.refer, refer);
        return register;
    }

    @Test
    public void registeringWithAReferralCreatesTheUserAndRewardsTheReferrer() {
        String referrer = newUser(newName(), 100);
        String name = newName();
        RegisterActivity register = fill(name, "secret", "secret", referrer);
        click(register, R.id.singupbtn);
        await(register::isFinishing);
        assertEquals(MainActivity.class.getName(), started(register));
        assertEquals("Login success", backend("login.php", "username", name, "password", "secret"));
        // The referrer began at 100, so 100 + 2000 = 2100. refer.php reports the 2000 earned. Both
        // are awaited because the reward arrives after the screen has finished.
        await(() -> balanceOf(referrer) == 2100 && backend("refer.php", "id", referrer).equals("2000"));
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        String name = newName();
        RegisterActivity register = fill(name, "secret", "other", "");
        click(register, R.id.singupbtn);
        assertEquals("Password not match", text(register, R.id.serrtxt));
        assertFalse(register.isFinishing());
        // The stub answers "User not found", showing that no registration request went out.
        assertEquals("User not found", backend("login.php", "username", name, "password", "secret"));
    }
}
