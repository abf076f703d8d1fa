/*
 * Posts a reminder notification each time this receiver gets a broadcast, whatever the intent
 * holds; tapping the notification opens AppSartActivity and dismisses it.
 */
package com.evnedex.richiearns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

public class MyAlarm extends BroadcastReceiver {

    long time = System.currentTimeMillis();
    AppCompatActivity appCompatActivity = new AppCompatActivity();


    @Override
    public void onReceive(Context context, Intent intent) {






        // On Android 8.0 and later, channel "My Noti1" is created on every receive; recreating an
        // existing channel leaves its settings unchanged, and the builder below must use the same
        // id.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {

            NotificationChannel notificationChannel = new NotificationChannel("My Noti1", "my noti1", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);


        }


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent2 = new Intent(context,AppSartActivity.class);
        // With CLEAR_TOP, if AppSartActivity is already in the task, the activities above it are
        // removed rather than a new copy being stacked on them.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across receives and
        // refreshes its extras instead of creating a new one.
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8.0 and later the channel decides sound and importance, so setSound and
        // setPriority take effect only on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"My Noti1")
        .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Start Your Earnings...")
                .setContentText("Easy Tasks to Earn money")
                .setSound(soundUri)
                .setContentIntent(pendingIntent2)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The fixed id 0 makes each broadcast replace the previous reminder instead of adding
        // another.
        manager.notify(0,builder.build());




    }
}
