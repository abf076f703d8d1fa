/*
 * Covers the two task lists and their sub-screens. A "taskN" or "videotaskN" preference marks an
 * entry as completed, which disables it and gives it the locked background. A list resets only
 * once every entry is completed. Finishing a task writes its completion key and adds coins on the
 * server: 400 for an ad task, 600 for a video task. If the coins can't be added the key stays
 * unset.
 */
package com.evnedex.richiearns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TasksTest extends AppTestBase {

    private static void assertTask(View task, boolean open) {
        assertEquals(open, task.isEnabled());
        // An open entry has the shape1 background and a locked one shape3; getCreatedFromResId
        // tells which resource the drawable came from.
        assertEquals(open ? R.drawable.shape1 : R.drawable.shape3, shadowOf(task.getBackground()).getCreatedFromResId());
    }

    @Test
    public void completedTaskIsLockedAndTaskOneNotifiesAndOpens() {
        // Indices 2 and 5 below are task3 and task6, the two marked completed here, so only those
        // two must be locked.
        prefs().edit().putString("task3", "Task 3 Completed").putString("task6", "Task 6 Completed").commit();
        MainTaskActivity tasks = open(MainTaskActivity.class);
        int[] ids = {R.id.task1, R.id.task2, R.id.task3, R.id.task4, R.id.task5, R.id.task6, R.id.task7, R.id.task8};
        for (int i = 0; i < ids.length; i++) {
            assertTask(tasks.findViewById(ids[i]), i != 2 && i != 5);
        }
        click(tasks, R.id.task1);
        assertEquals(SubTaskActivity.class.getName(), started(tasks));
        NotificationManager manager = (NotificationManager) tasks.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping task1 must have posted this notification, titled with the task's name.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Task 1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        loggedIn(0);
        // The sub-screen reads the task name that the tap on task1 stored, so its title is "Task
        // 1".
        assertEquals("Task 1", text(open(SubTaskActivity.class), R.id.maintitle));
    }

    @Test
    public void theListsResetOnlyOnceEveryTaskIsCompleted() {
        prefs().edit().putString("task8", "Task 8 Completed").putString("videotask5", "Task 5 Completed").commit();
        assertEquals("Task 8 Completed", text(open(MainTaskActivity.class), R.id.task8));
        assertEquals("Task 5 Completed", text(open(MainVideoTask.class), R.id.videotask5));
        SharedPreferences.Editor all = prefs().edit();
        for (int i = 1; i <= 8; i++) {
            all.putString("task" + i, "Task " + i + " Completed");
        }
        all.commit();
        // With all eight completed the list resets, and task8 shows its plain name again.
        assertEquals("Task 8", text(open(MainTaskActivity.class), R.id.task8));
    }

    @Test
    public void sixRoundsThenFinishCompletesTheTaskAndAdds400() {
        String id = loggedIn(1000);
        prefs().edit().putString("task", "Task 2").commit();
        SubTaskActivity task = open(SubTaskActivity.class);
        for (int round = 1; round <= 6; round++) {
            click(task, R.id.starttask);
            idleFor(30000);
        }
        // Six starts, each followed by 30 s of looper time, bring the counter to 3/3 and make the
        // finish button visible.
        assertEquals("Total Ad Clicked 3/3", text(task, R.id.clickcount));
        assertEquals(View.VISIBLE, task.findViewById(R.id.finish).getVisibility());
        click(task, R.id.finish);
        // The completion key comes from the task name: "Task 2" gives key "task2" holding "Task 2
        // Completed".
        assertEquals("Task 2 Completed", prefs().getString("task2", null));
        // 1000 + 400 = 1400, awaited because the credit is sent in the background.
        await(() -> balanceOf(id) == 1400);
    }

    @Test
    public void leavingATaskEarlyAsksFirst() {
        loggedIn(0);
        SubTaskActivity task = open(SubTaskActivity.class);
        // Back before the task is done opens a confirm dialog instead of closing the screen.
        task.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Really Exit this Task?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(task.isFinishing());
    }

    @Test
    public void completedVideoTaskIsLockedAndATapOpensIt() {
        prefs().edit().putString("videotask2", "Task 2 Completed").commit();
        MainVideoTask tasks = open(MainVideoTask.class);
        assertTask(tasks.findViewById(R.id.videotask2), false);
        assertTask(tasks.findViewById(R.id.videotask1), true);
        click(tasks, R.id.videotask1);
        assertEquals(SubVideoTaskActivity.class.getName(), started(tasks));
        loggedIn(0);
        assertEquals("Video Task 1", text(open(SubVideoTaskActivity.class), R.id.maintitle));
    }

    @Test
    public void fiveVideosThenFinishCompletesTheVideoTaskAndAdds600() {
        String id = loggedIn(50);
        prefs().edit().putString("videotask", "Video Task 4").commit();
        SubVideoTaskActivity task = open(SubVideoTaskActivity.class);
        // The finish button stays hidden before each of the five starts and appears only after the
        // fifth.
        for (int video = 1; video <= 5; video++) {
            assertEquals(View.GONE, task.findViewById(R.id.finish).getVisibility());
            click(task, R.id.starttask);
        }
        assertEquals("5/5", text(task, R.id.viewcount));
        click(task, R.id.finish);
        assertEquals("Task 4 Completed", prefs().getString("videotask4", null));
        // 50 + 600 = 650; the screen then finishes without leaving an alert dialog.
        await(() -> balanceOf(id) == 650);
        assertTrue(task.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** Runs the step with the network gone: every https connection fails. */
    private static void offline(Runnable step) throws Exception {
        SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        // An empty trust-manager list accepts no certificate, so every https handshake fails while
        // this factory is the default.
        trustsNothing.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            step.run();
        } finally {
            // The default factory is shared across tests, so it is restored in finally even when
            // the step fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(online);
        }
    }

    @Test
    public void aTaskWhoseCoinsCantBeAddedStaysOpen() throws Exception {
        loggedIn(0);
        // Both task names are stored at once so the ad task and the video task can be opened one
        // after the other.
        prefs().edit().putString("task", "Task 5").putString("videotask", "Video Task 3").commit();
        SubTaskActivity task = open(SubTaskActivity.class);
        for (int round = 1; round <= 6; round++) {
            click(task, R.id.starttask);
            idleFor(30000);
        }
        offline(() -> {
            click(task, R.id.finish);
            // With the coin request failing, the completion key must stay unset and the task stays
            // open.
            await(() -> prefs().getString("task5", null) == null);
        });
        SubVideoTaskActivity video = open(SubVideoTaskActivity.class);
        for (int i = 1; i <= 5; i++) {
            click(video, R.id.starttask);
        }
        offline(() -> {
            click(video, R.id.finish);
            await(() -> prefs().getString("videotask3", null) == null);
        });
    }
}
