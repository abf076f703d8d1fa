/*
 * Checks withdrawals against the stub backend and stub mail server. A withdrawal of at least 10000
 * coins with an account mails the payout team, takes the amount off the server balance, appends a
 * dated entry to the "@"-separated history, and updates the cached balance. Too few coins or no
 * cached balance are refused on the screen. The history screen lists entries numbered and reloads
 * when its title is tapped.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.mail.internet.MimeMessage;

import stubserver.StubServers;

public class WithdrawTest extends AppTestBase {

    /** The mail the stand-in received for that user's withdrawal, or null. */
    private static MimeMessage mailAbout(String userid) {
        try {
            for (MimeMessage message : StubServers.mail.getReceivedMessages()) {
                // The trailing space stops an id from matching a longer one: "User Id : 1 " does
                // not match a body for user 12.
                if (((String) message.getContent()).contains("User Id : " + userid + " ")) {
                    return message;
                }
            }
            return null;
        } catch (Exception e) {
            // getContent can throw checked exceptions; they are rethrown so the test fails at this
            // point.
            throw new AssertionError(e);
        }
    }

    @Test
    public void withdrawMailsTheRequestDebitsAndAppendsTheHistory() throws Exception {
        String id = loggedIn(12000);
        // The server holds 15000 while the preference says 12000. The mail asks for 12000 (the
        // cached value) and the server keeps 15000 - 12000 = 3000.
        backend("addbalance.php", "id", id, "balance", "15000"); // credited since login, as by a referral
        backend("addhistory.php", "id", id, "withdrawal", "earlier@");
        withdrawActivity withdraw = open(withdrawActivity.class);
        ((Spinner) withdraw.findViewById(R.id.spinner1)).setSelection(1);
        type(withdraw, R.id.withacc, "richie@upi");
        click(withdraw, R.id.withbtn);
        await(() -> mailAbout(id) != null && balanceOf(id) == 3000
                && backend("history.php", "id", id).contains("Successfully"));
        MimeMessage mail = mailAbout(id);
        assertEquals("payout.team@mail.example", mail.getAllRecipients()[0].toString());
        assertEquals("WithdrawalPaytm", mail.getSubject());
        String text = (String) mail.getContent();
        assertTrue(text, text.contains("richie@upi") && text.contains("Coins 12000"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The new entry is appended after a space and ends with "@": "earlier@" becomes "earlier@
        // <date> 12000 Rs Withdrawal Successfully @".
        assertEquals("earlier@ " + today + " 12000 Rs Withdrawal Successfully @", backend("history.php", "id", id));
        await(() -> "3000".equals(prefs().getString("Balance", null)));
        click(withdraw, R.id.withbtn);
        // With 3000 left, a second try is refused with the inline message.
        assertEquals("Minimum Withdarwal Amount is 10000 Coins or Enter Payment Detials", text(withdraw, R.id.with));
    }

    @Test
    public void withdrawNeedsTenThousandCoinsAndAnAccount() throws Exception {
        String id = loggedIn(9999);
        withdrawActivity withdraw = open(withdrawActivity.class);
        type(withdraw, R.id.withacc, "richie@upi");
        click(withdraw, R.id.withbtn);
        assertEquals("Minimum Withdarwal Amount is 10000 Coins or Enter Payment Detials", text(withdraw, R.id.with));
        // Gives any background send time to reach the mail server before checking that none
        // arrived.
        Thread.sleep(500);
        assertNull(mailAbout(id));
        assertEquals(9999, balanceOf(id));
        prefs().edit().remove("Balance").commit();
        click(open(withdrawActivity.class), R.id.withbtn);
        // With no cached balance the refusal is a toast rather than the inline message.
        assertTrue(ShadowToast.showedToast("Minimum Withdarwal Amount is 10000 Coins"));
    }

    @Test
    public void historyListsTheEntriesNumberedAndReloadsOnTheTitle() {
        String id = loggedIn(0);
        backend("addhistory.php", "id", id, "withdrawal", " first@ second@");
        WithdrawHistry history = open(WithdrawHistry.class);
        ListView list = history.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // " first@ second@" splits on "@" into two trimmed entries, numbered from 1 as "1.) first"
        // and "2.) second".
        assertEquals("1.) first", list.getAdapter().getItem(0));
        assertEquals("2.) second", list.getAdapter().getItem(1));
        backend("addhistory.php", "id", id, "withdrawal", " first@ second@ third@");
        click(history, R.id.histi);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("3.) third", list.getAdapter().getItem(2));
    }
}
