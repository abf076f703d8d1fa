/*
 * Checks the home menu's five routes and its daily alarm, and the notification MyAlarm posts,
 * which leads back home. Also checks that the no-connection screen and a task screen hand off
 * according to the network state, and that the how-to-earn text names the coin amounts.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    @Test
    public void homeOpensEveryScreenAndSetsTheDailyReminder() {
        AppSartActivity home = open(AppSartActivity.class);
        int[] controls = {R.id.tasks, R.id.videotasks, R.id.games, R.id.profile, R.id.howtoearn};
        Class<?>[] screens = {MainTaskActivity.class, MainVideoTask.class, PlayGames.class, Profile.class, HowToEarn.class};
        for (int i = 0; i < controls.length; i++) {
            click(home, controls[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it was made from, which shows the broadcast
        // goes to MyAlarm.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarm.class.getName(), broadcast.getComponent().getClassName());
    }

    @Test
    public void reminderPostsANotificationThatOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // onReceive is called directly, so no alarm has to fire.
        new MyAlarm().onReceive(app, new Intent(app, MyAlarm.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Start Your Earnings...", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("My Noti1", reminder.getChannelId());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(AppSartActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void noConnectionScreenGoesHomeOnlyWhenConnected() {
        NetworkState screen = open(NetworkState.class);
        // Robolectric reports an active network by default, so this first tap goes home and
        // finishes the screen.
        click(screen, R.id.checknet);
        assertEquals(AppSartActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen's check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen = open(NetworkState.class);
        click(screen, R.id.checknet);
        assertTrue(ShadowToast.showedToast("No Internet Connection"));
        // When offline the screen starts itself again instead of going home.
        assertEquals(NetworkState.class.getName(), started(screen));

        loggedIn(0);
        // The network is still cleared from above, so a task screen opened now passes control to
        // NetworkState and finishes.
        SubTaskActivity task = open(SubTaskActivity.class);
        assertEquals(NetworkState.class.getName(), started(task));
        assertTrue(task.isFinishing());
    }

    @Test
    public void howToEarnTellsTheRules() {
        ViewGroup content = open(HowToEarn.class).findViewById(android.R.id.content);
        // Reads the first child of the layout's root view, so the rules must stay the first view
        // in that layout.
        String rules = ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
        for (String coins : new String[]{"400", "600", "2000", "10000"}) {
            assertTrue(rules.contains(coins));
        }
    }
}
