/*
 * Shows the home menu and, on every creation, schedules a repeating daily broadcast to MyAlarm.
 * Each of the five text views only starts its own screen and never finishes this one, so home
 * stays on the back stack beneath it and back returns here. The alarm is set before any listener
 * is attached, so it is armed whether or not the user taps anything.
 */
package com.evnedex.richiearns;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen after login. Opens the tasks, video tasks, games, profile and how-to-earn screens,
 * and sets the daily reminder (MyAlarm) going.
 */
public class AppSartActivity extends AppCompatActivity {
    /**
     * Bound in onCreate once the layout is set; before setContentView these lookups would find
     * nothing.
     */
    TextView tasks,videotasks,games,profile,howtoearn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_sart);
        tasks=findViewById(R.id.tasks);
        videotasks=findViewById(R.id.videotasks);
        games=findViewById(R.id.games);
        profile=findViewById(R.id.profile);
        howtoearn=findViewById(R.id.howtoearn);

        // The same PendingIntent replaces the alarm set on an earlier visit.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The first firing comes one full day after this call, not now, and because each visit
        // replaces the alarm the reminder follows the last visit: opened at 09:00 it fires at
        // 09:00 next day, and opened again at 18:00 it moves to 18:00 next day. RTC_WAKEUP counts
        // wall-clock time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);

        tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSartActivity.this, MainTaskActivity.class));
            }
        });
        videotasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSartActivity.this, MainVideoTask.class));
            }
        });
        games.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSartActivity.this, PlayGames.class));
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSartActivity.this, Profile.class));
            }
        });
        howtoearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppSartActivity.this, HowToEarn.class));
            }
        });
    }
}
