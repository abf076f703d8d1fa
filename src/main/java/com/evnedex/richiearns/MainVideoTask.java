/*
 * Shows five video-task rows using the same pattern as the task list: labels come from
 * "videotask1" to "videotask5" in "UserInfo", and done rows get shape3 and are disabled. The
 * "videotaskst" flag is recomputed in each onCreate, and when all five rows are done the labels
 * are rewritten to their defaults. Tapping a row records its name under "videotask" and starts
 * SubVideoTaskActivity.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class MainVideoTask extends AppCompatActivity {

    TextView videotask1,videotask2,videotask3,videotask4,videotask5;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    StartAppAd startAppAd = new StartAppAd(this);
    String task = "false";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_task);

        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

         videotask1 = findViewById(R.id.videotask1);
         videotask2 = findViewById(R.id.videotask2);
         videotask3 = findViewById(R.id.videotask3);
        videotask4 = findViewById(R.id.videotask4);
        videotask5 = findViewById(R.id.videotask5);


        StartAppSDK.init (this, "YOUR_STARTAPP_APP_ID", false);

        // The display defaults are "Video Task N", but the checks below use "Task N" as the
        // default and compare against "Task N Completed". So a row counts as done only when its
        // stored text is, for example, exactly "Task 3 Completed"; "Video Task 3 Completed" stays
        // open.
        videotask1.setText(sharedPreferences.getString("videotask1","Video Task 1"));
        videotask2.setText(sharedPreferences.getString("videotask2","Video Task 2"));
        videotask3.setText(sharedPreferences.getString("videotask3","Video Task 3"));
        videotask4.setText(sharedPreferences.getString("videotask4","Video Task 4"));
        videotask5.setText(sharedPreferences.getString("videotask5","Video Task 5"));





        // Trace: with rows 1 to 4 done and row 5 open, the flag goes "true" then "false"; with row
        // 1 open it is "false" for any state of rows 2 to 5.
        if(sharedPreferences.getString("videotask1","Task 1").equals("Task 1 Completed")){

            videotask1.setBackgroundResource(R.drawable.shape3);
            videotask1.setEnabled(false);

            task = "true";

        }
        else{

            task = "false";
            videotask1.setBackgroundResource(R.drawable.shape1);
            videotask1.setEnabled(true);
        }
        if(sharedPreferences.getString("videotask2","Task 2").equals("Task 2 Completed")){
            videotask2.setBackgroundResource(R.drawable.shape3);
            videotask2.setEnabled(false);


        }
        else {

            videotask2.setBackgroundResource(R.drawable.shape1);
            videotask2.setEnabled(true);

            task = "false";

        }
        if(sharedPreferences.getString("videotask3","Task 3").equals("Task 3 Completed")){
            videotask3.setBackgroundResource(R.drawable.shape3);
            videotask3.setEnabled(false);


        }
        else {

            task = "false";
            videotask3.setBackgroundResource(R.drawable.shape1);
            videotask3.setEnabled(true);

        }

        if(sharedPreferences.getString("videotask4","Task 4").equals("Task 4 Completed")){
            videotask4.setBackgroundResource(R.drawable.shape3);
            videotask4.setEnabled(false);


        }
        else {

            videotask4.setBackgroundResource(R.drawable.shape1);
            videotask4.setEnabled(true);

            task = "false";

        }
        if(sharedPreferences.getString("videotask5","Task 5").equals("Task 5 Completed")){
            videotask5.setBackgroundResource(R.drawable.shape3);
            videotask5.setEnabled(false);

        }
        else {

            videotask5.setBackgroundResource(R.drawable.shape1);
            videotask5.setEnabled(true);

            task = "false";

        }

        // Unlike the task list, "videotaskst" isn't cleared beforehand. It is simply overwritten
        // here, "true" only when all five are completed: task 1 sets it and any open task clears it.
        editor.putString("videotaskst", task);
        editor.apply();




        // This reads back the value that apply() has just put in memory. Only the labels are
        // reset, so the rows stay disabled with shape3 until the activity is created again.
        if(sharedPreferences.getString("videotaskst", "false").equals("true")){
            editor.putString("videotask1", "Video Task 1");
            editor.putString("videotask2", "Video Task 2");
            editor.putString("videotask3", "Video Task 3");
            editor.putString("videotask4", "Video Task 4");
            editor.putString("videotask5", "Video Task 5");

            editor.apply();


            videotask1.setText(sharedPreferences.getString("videotask1","Video Task 1"));
            videotask2.setText(sharedPreferences.getString("videotask2","Video Task 2"));
            videotask3.setText(sharedPreferences.getString("videotask3","Video Task 3"));
            videotask4.setText(sharedPreferences.getString("videotask4","Video Task 4"));
            videotask5.setText(sharedPreferences.getString("videotask5","Video Task 5"));



        }




        videotask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               // startActivity only queues the launch, so the key written after it is already in
               // memory by the time SubVideoTaskActivity's onCreate runs.
               openTask();
               editor.putString("videotask", "Video Task 1");
               editor.apply();
            }
        });
        videotask2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();

                editor.putString("videotask", "Video Task 2");
                editor.apply();

            }
        });

        videotask3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openTask();

                editor.putString("videotask", "Video Task 3");
                editor.apply();
            }
        });
        videotask4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTask();

                editor.putString("videotask", "Video Task 4");
                editor.apply();
            }
        });

        videotask5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               openTask();

                editor.putString("videotask", "Video Task 5");
                editor.apply();
            }
        });




        // Interstitials that the ad SDK shows on its own are kept at least 30 seconds apart; here
        // this is set only after the rows and listeners are ready.
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(30)
        );



    }

    /**
     * Each tap pushes a new SubVideoTaskActivity on top. Returning resumes this activity without
     * rerunning onCreate, so the row states are not recomputed then.
     */
    private void openTask() {
        startActivity(new Intent(this,SubVideoTaskActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press first; super then closes the activity as usual.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
