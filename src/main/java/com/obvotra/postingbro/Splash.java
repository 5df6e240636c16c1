/*
 * Shows the logo with a one-time Tada animation. After 3 seconds it opens Home and finishes
 * itself, so Back from Home does not return to this screen.
 */
package com.obvotra.postingbro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class Splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView logo_image = findViewById(R.id.logo_image);

        // The animation starts after 200 ms and runs for 1200 ms, so it ends at 1400 ms, well
        // before the 3000 ms hand-off.
        YoYo.with(Techniques.Tada).
                repeat(0).
                delay(200).
                duration(1200).
                playOn(logo_image);

        // The no-argument Handler is bound to the looper of the thread running onCreate, which is
        // the UI thread, so the Runnable may start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, Home.class));
                finish();
            }
        }, 3000);
    }
}
