/*
 * Shows the email finder layout and attaches the shared Header, which wires the top buttons and
 * loads the banner ad.
 */
package com.obvotra.postingbro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class EmailFinder extends AppCompatActivity {
    Header header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_finder);
        header=new Header(this);
    }
}
