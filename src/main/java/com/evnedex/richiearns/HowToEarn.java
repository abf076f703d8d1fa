/*
 * Displays a static screen by inflating activity_how_to_earn, with no behaviour of its own.
 */
package com.evnedex.richiearns;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HowToEarn extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_earn);
    }
}
