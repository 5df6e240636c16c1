/*
 * Shows the main menu: four buttons share one click handler, which starts a different screen based
 * on the tapped view's id. The Header built here also runs the update check, because this activity
 * is Home.
 */
package com.obvotra.postingbro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Home extends AppCompatActivity implements View.OnClickListener {
    Button buttonLatest, buttonSearch,buttonSearchId, buttonEmailFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The reference is not kept; the constructor does its work through the update check and
        // the ad.
        new Header(this);
        init();
    }
    void init(){
        buttonLatest=findViewById(R.id.button_latest_jobs);
        buttonSearch=findViewById(R.id.button_search_jobs);
        buttonSearchId=findViewById(R.id.button_search_with_id);
        buttonEmailFinder=findViewById(R.id.button_email_finder);

        buttonLatest.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        buttonSearchId.setOnClickListener(this);
        buttonEmailFinder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views whose ids are not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.button_latest_jobs:
                startActivity(new Intent(Home.this,LatestJobs.class));
                break;
            case R.id.button_search_jobs:
                startActivity(new Intent(Home.this,CatList.class));
                break;
            case R.id.button_email_finder:
                startActivity(new Intent(Home.this,EmailFinder.class));
                break;
            case R.id.button_search_with_id:
                startActivity(new Intent(Home.this,SearchWithId.class));
                break;
        }
    }
}
