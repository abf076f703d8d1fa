/*
 * Shows eight task rows whose labels and completion state live in the shared "UserInfo"
 * preferences under task1 to task8. A row counts as done when its stored label reads exactly "Task
 * N Completed". Done rows get the shape3 background and are disabled, while open rows get shape1
 * and stay clickable. onCreate also works out the "taskst" flag and, once all eight rows are done,
 * writes the default labels back so the cycle starts over. Tapping a row records its name under
 * "task" and starts SubTaskActivity, and tapping row 1 also posts a notification.
 */
package com.evnedex.richiearns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class MainTaskActivity extends AppCompatActivity {


    TextView task1,task2,task3,task4,task5,task6,task7,task8;

    StartAppAd startAppAd = new StartAppAd(this);


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Working flag for the all-done check in onCreate, held as the string "true" or "false"
     * because it is saved as a preference string.
     */
    String task = "false";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_task);

        // Interstitials that the ad SDK shows on its own are kept at least 30 seconds apart.
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(30)


        );

        StartAppSDK.init (this, "YOUR_STARTAPP_APP_ID", false);
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);



       task1 = findViewById(R.id.task1);
        task2 = findViewById(R.id.task2);
        task3 = findViewById(R.id.task3);
        task4 = findViewById(R.id.task4);
        task5 = findViewById(R.id.task5);
        task6 = findViewById(R.id.task6);
        task7 = findViewById(R.id.task7);
        task8 = findViewById(R.id.task8);

        editor = sharedPreferences.edit();
        editor.putString("taskst", task);
        editor.apply();

        // The stored label is shown as is; a missing key shows the default "Task N".
        task1.setText(sharedPreferences.getString("task1","Task 1"));
        task2.setText(sharedPreferences.getString("task2","Task 2"));
        task3.setText(sharedPreferences.getString("task3","Task 3"));
        task4.setText(sharedPreferences.getString("task4","Task 4"));
        task5.setText(sharedPreferences.getString("task5","Task 5"));
        task6.setText(sharedPreferences.getString("task6","Task 6"));
        task7.setText(sharedPreferences.getString("task7","Task 7"));
        task8.setText(sharedPreferences.getString("task8","Task 8"));

        // The check uses the same default, so a row with no stored label counts as open. Trace:
        // with rows 1 to 7 done and row 8 open, the flag is "true" after row 1 and "false" after
        // row 8; with row 1 open it is "false" whatever the other rows hold.
        if(sharedPreferences.getString("task1","Task 1").equals("Task 1 Completed"))
        {

           task1.setBackgroundResource(R.drawable.shape3);
           task1.setEnabled(false);
            task = "true";
        }else {
            task = "false";
            task1.setBackgroundResource(R.drawable.shape1);
            task1.setEnabled(true);

        }


        if(sharedPreferences.getString("task2","Task 2").equals("Task 2 Completed")){

            task2.setBackgroundResource(R.drawable.shape3);
            task2.setEnabled(false);

        }else{
            task2.setBackgroundResource(R.drawable.shape1);
            task2.setEnabled(true);
            task = "false";

        }




        if(sharedPreferences.getString("task3","Task 3").equals("Task 3 Completed")){

            task3.setBackgroundResource(R.drawable.shape3);
            task3.setEnabled(false);

        }else {
            task = "false";
            task3.setBackgroundResource(R.drawable.shape1);
            task3.setEnabled(true);
        }




        if(sharedPreferences.getString("task4","Task 4").equals("Task 4 Completed")){

            task4.setBackgroundResource(R.drawable.shape3);
            task4.setEnabled(false);

        }else{
            task4.setBackgroundResource(R.drawable.shape1);
            task4.setEnabled(true);
            task = "false";

        }




        if(sharedPreferences.getString("task5","Task 5").equals("Task 5 Completed")){

            task5.setBackgroundResource(R.drawable.shape3);
            task5.setEnabled(false);

        }else {
            task5.setBackgroundResource(R.drawable.shape1);
            task5.setEnabled(true);
            task = "false";


        }



        if(sharedPreferences.getString("task6","Task 6").equals("Task 6 Completed")){

            task6.setBackgroundResource(R.drawable.shape3);
            task6.setEnabled(false);

        }else{
            task6.setBackgroundResource(R.drawable.shape1);
            task6.setEnabled(true);
            task = "false";

        }




        if(sharedPreferences.getString("task7","Task 7").equals("Task 7 Completed")){

            task7.setBackgroundResource(R.drawable.shape3);
            task7.setEnabled(false);

        }else{
            task7.setBackgroundResource(R.drawable.shape1);
            task7.setEnabled(true);
            task = "false";

        }

        if(sharedPreferences.getString("task8","Task 8").equals("Task 8 Completed")){

            task8.setBackgroundResource(R.drawable.shape3);
            task8.setEnabled(false);

        }else{
            task8.setBackgroundResource(R.drawable.shape1);
            task8.setEnabled(true);
            task = "false";

        }



        // "true" only when all eight are completed: task 1 sets it and any open task clears it.
        editor.putString("taskst", task);
        editor.apply();






        // apply() has already updated the in-memory map, so this read returns the value just
        // computed above.
        if(sharedPreferences.getString("taskst", "false").equals("true")){
            // Only the eight labels are reset here. The shape3 backgrounds and disabled state set
            // above stay until onCreate runs again, and "taskst" itself stays "true" until then.
            editor.putString("task1", "Task 1");
            editor.putString("task2", "Task 2");
            editor.putString("task3", "Task 3");
            editor.putString("task4", "Task 4");
            editor.putString("task5", "Task 5");
            editor.putString("task6", "Task 6");
            editor.putString("task7", "Task 7");
            editor.putString("task8", "Task 8");
            editor.apply();


            task1.setText(sharedPreferences.getString("task1","Task 1"));
            task2.setText(sharedPreferences.getString("task2","Task 2"));
            task3.setText(sharedPreferences.getString("task3","Task 3"));
            task4.setText(sharedPreferences.getString("task4","Task 4"));
            task5.setText(sharedPreferences.getString("task5","Task 5"));
            task6.setText(sharedPreferences.getString("task6","Task 6"));
            task7.setText(sharedPreferences.getString("task7","Task 7"));
            task8.setText(sharedPreferences.getString("task8","Task 8"));


        }





        task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // The notification uses channel "noti", which notify1 creates on Android 8.0 and
                // later.
                notify1();


                // Row 1 writes its name before starting the next screen, while the other rows
                // write after calling openTask().
                editor.putString("task", "Task 1");
                editor.apply();


                openTask();






            }
        });

        task2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();

                // startActivity only queues the launch, and the new activity's onCreate runs later
                // on the main thread, after apply() has put this value in memory.
                editor.putString("task", "Task 2");
                editor.apply();


            }
        });

        task3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();
                editor.putString("task", "Task 3");
                editor.apply();


            }
        });

        task4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();


                editor.putString("task", "Task 4");
                editor.apply();


            }
        });

        task5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();


                editor.putString("task", "Task 5");
                editor.apply();


            }
        });

        task6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTask();


                editor.putString("task", "Task 6");
                editor.apply();


            }
        });

        task7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();


               editor.putString("task", "Task 7");
                editor.apply();


            }
        });

        task8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               openTask();



                editor.putString("task", "Task 8");
                editor.apply();


            }
        });


    }



    /**
     * Each tap pushes a new SubTaskActivity on top of this one. Coming back resumes this activity
     * without rerunning onCreate, so the row states refresh only when the activity is created
     * again.
     */
    private void openTask() {


        startActivity(new Intent(MainTaskActivity.this, SubTaskActivity.class));



    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press first; super then closes the activity as usual.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * The channel is created on every call, which is harmless because creating a channel with an
     * existing id leaves its settings unchanged. The fixed id 1 means each tap replaces the
     * previous notification instead of adding another.
     */
    public void notify1() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("noti", "noti", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"noti");
        builder.setContentTitle("Task 1");
        builder.setContentText("Complited");
        builder.setSmallIcon(R.drawable.ic_android_black_24dp);
        builder.setAutoCancel(true);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        managerCompat.notify(1,builder.build());

    }
}
