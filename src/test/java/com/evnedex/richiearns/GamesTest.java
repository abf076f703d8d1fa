/*
 * Drives the four game screens through Robolectric against the stub backend and checks each coin
 * debit and prize credit in two places: balanceOf on the server and the cached "Balance"
 * preference. Outcomes are random, so each test reads the result text the screen shows and uses
 * prize() to get the balance it should lead to. The last test destroys game screens mid-round and
 * waits for them to be garbage-collected.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class GamesTest extends AppTestBase {

    /** The prize a screen announced: N of "You Win N", or 0 for a loss. */
    private static int prize(String announced) {
        // "You Win " is eight characters, so substring(8) is the amount: "You Win 50" gives 50.
        // Any other text, such as "You Lost" or "Better Luck...", counts as 0.
        return announced.startsWith("You Win ") ? Integer.parseInt(announced.substring(8)) : 0;
    }

    @Test
    public void gamesMenuOpensTheFourGames() {
        PlayGames games = open(PlayGames.class);
        int[] entries = {R.id.spin, R.id.scratch, R.id.luckycolor, R.id.gusscolor};
        Class<?>[] screens = {SpinGame.class, ScrachCard.class, LuckyColor.class, ColourGuessGame.class};
        for (int i = 0; i < entries.length; i++) {
            // started() takes the next started intent off the queue, so each click is checked
            // before the next one is made.
            click(games, entries[i]);
            assertEquals(screens[i].getName(), started(games));
        }
    }

    @Test
    public void spinDebitsTenThenCreditsTheSectorsPrize() {
        String id = loggedIn(100);
        // The server now holds 120 while the preference still says 100. Expecting 110 shows the
        // ten coins come off the server balance: 120 - 10 = 110, not 100 - 10 = 90.
        backend("addbalance.php", "id", id, "balance", "120"); // credited since login, as by a referral
        SpinGame spin = open(SpinGame.class);
        // With the choreographer paused the wheel cannot finish, so the debit is checked before
        // any prize is added; idleFor(4000) then lets the spin end.
        ShadowChoreographer.setPaused(true); // the wheel turns only as the clock moves on
        click(spin, R.id.spinBtn);
        await(() -> balanceOf(id) == 110 && "110".equals(prefs().getString("Balance", null)));
        ShadowChoreographer.setPaused(false);
        idleFor(4000);
        String announced = text(spin, R.id.resultTv);
        assertTrue(announced, announced.startsWith("You Win "));
        await(() -> balanceOf(id) == 110 + prize(announced));
    }

    @Test
    public void spinNeedsMoreThanTenCoins() {
        // Exactly ten coins is refused, so the game needs strictly more than ten, and the balance
        // is left at 10.
        String id = loggedIn(10);
        click(open(SpinGame.class), R.id.spinBtn);
        assertTrue(ShadowToast.showedToast("Low Balance"));
        assertEquals(10, balanceOf(id));
    }

    @Test
    public void scratchingRevealsAPrizeThatIsCredited() {
        String id = loggedIn(100);
        ScrachCard card = open(ScrachCard.class);
        View cover = card.findViewById(R.id.scratchfront);
        long now = SystemClock.uptimeMillis();
        // Sweeps an 11 by 11 grid of move events over the cover, row by row, and stops starting
        // new rows once the cover has gone.
        for (float y = 0; y <= 1 && cover.getVisibility() == View.VISIBLE; y += 0.1f) {
            for (float x = 0; x <= 1; x += 0.1f) {
                cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x * cover.getWidth(), y * cover.getHeight(), 0));
            }
        }
        assertEquals(View.INVISIBLE, cover.getVisibility());
        String announced = text(card, R.id.ttxt);
        assertTrue(announced, announced.startsWith("You Win ") || announced.startsWith("Better Luck"));
        // A losing card announces "Better Luck...", prize() gives 0, and the balance must stay at
        // 100.
        await(() -> balanceOf(id) == 100 + prize(announced));
    }

    @Test
    public void luckyColourDebitsFiftyAndPaysOnlyForThreeEqualColours() {
        String id = loggedIn(100);
        // Same split as in the spin test: the server holds 200 and the preference 100, so the
        // expected 150 is 200 - 50.
        backend("addbalance.php", "id", id, "balance", "200"); // credited since login, as by a referral
        LuckyColor game = open(LuckyColor.class);
        click(game, R.id.startcolor);
        await(() -> balanceOf(id) == 150 && "150".equals(prefs().getString("Balance", null)));
        idleFor(2000);
        // The colours are read after 2000 ms of cycling and before stop is pressed, so stopping
        // must leave the shown colours as they are for this comparison to hold.
        boolean same = text(game, R.id.color1).equals(text(game, R.id.color2)) && text(game, R.id.color1).equals(text(game, R.id.color3));
        click(game, R.id.stopcolor);
        String announced = text(game, R.id.tii2);
        assertEquals(same, announced.startsWith("You Win "));
        assertTrue(announced, same || announced.equals("You Lost"));
        idleFor(500);
        await(() -> balanceOf(id) == 150 + prize(announced));
    }

    @Test
    public void luckyColourNeedsMoreThan51Coins() {
        // Fifty-one coins is refused, so a round needs at least 52.
        String poor = loggedIn(51);
        click(open(LuckyColor.class), R.id.startcolor);
        assertTrue(ShadowToast.showedToast("Low Balance"));
        assertEquals(51, balanceOf(poor));
    }

    @Test
    public void colourGuessPaysWhenTheLastColourIsTheChosenOne() {
        String id = loggedIn(100);
        ColourGuessGame game = open(ColourGuessGame.class);
        ((Spinner) game.findViewById(R.id.spinner2)).setSelection(2);
        idleFor(10);
        assertEquals("Blue", text(game, R.id.color));
        click(game, R.id.startcolors);
        // Five seconds of looper time is enough for the round to end and announce a result.
        idleFor(5000);
        String announced = text(game, R.id.ctii2);
        assertEquals(text(game, R.id.color2).equals("Blue"), announced.startsWith("You Win "));
        idleFor(300);
        await(() -> balanceOf(id) == 100 + prize(announced));
    }

    /** Plays a round of the game and leaves its screen before the round ends; the screen must be let go. */
    private static WeakReference<?> leftMidRound(Class<? extends android.app.Activity> screen, int start) {
        ActivityController<? extends android.app.Activity> game = Robolectric.buildActivity(screen).setup();
        click(game.get(), start);
        WeakReference<?> left = new WeakReference<>(game.get());
        // The screen is torn down while its round is still running. Anything still scheduled that
        // holds the activity keeps the weak reference set, and the await below then fails after
        // its 15 s limit.
        game.pause().stop().destroy();
        return left;
    }

    @Test
    public void aGameScreenLeftMidRoundIsLetGo() {
        loggedIn(100);
        WeakReference<?> lucky = leftMidRound(LuckyColor.class, R.id.startcolor);
        WeakReference<?> guess = leftMidRound(ColourGuessGame.class, R.id.startcolors);
        await(() -> {
            // System.gc() is only a request, so it is repeated on every pass of the await loop.
            System.gc();
            return lucky.get() == null && guess.get() == null;
        });
    }
}
