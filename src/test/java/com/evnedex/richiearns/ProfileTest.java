/*
 * Checks that the profile shows the stored id, name, phone, email and balance, with the balance
 * shown as "Coins " plus the number, and that its two buttons open the withdraw and history
 * screens.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheUserAndOpensWithdrawAndHistory() {
        String id = loggedIn(4321);
        Profile profile = open(Profile.class);
        assertEquals(id, text(profile, R.id.id));
        assertEquals(prefs().getString("username", null), text(profile, R.id.pusername));
        assertEquals("9876543210", text(profile, R.id.pphone));
        assertEquals(prefs().getString("useremail", null), text(profile, R.id.pemail));
        assertEquals("Coins 4321", text(profile, R.id.balance));
        // Each click is checked straight away, because started() removes the intent it returns.
        click(profile, R.id.withdrawal);
        assertEquals(withdrawActivity.class.getName(), started(profile));
        click(profile, R.id.withdrawalhis);
        assertEquals(WithdrawHistry.class.getName(), started(profile));
    }
}
