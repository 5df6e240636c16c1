/*
 * Acts as the shared top bar and loading controller that each screen builds after setContentView.
 * It binds views by id from that activity's layout, wires the info, share and logo buttons, and
 * loads a banner ad. On Home it also asks the server whether a newer version exists. startLoading
 * shows a spinner and arms a ten-second check. If stopLoading has not set loaded by then, the
 * spinner is hidden and an error overlay appears; tapping it restarts the activity.
 */
package com.obvotra.postingbro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONException;

public class Header {
    Activity activity;
    RelativeLayout loader;
    RelativeLayout errorLoading;
    RelativeLayout container;
    /**
     * Set to false by startLoading and to true by stopLoading. The delayed check in startLoading
     * reads it.
     */
    boolean loaded;
    ImageView logo;
    RelativeLayout impUpdate;
    Button buttonUpdate;
    LinearLayout butShare, butInfo;
    /**
     * Set only by activeShare, and used as the text of the share Intent.
     */
    String shareText;
    public Header(Activity activity) {
        this.activity = activity;
        init();

        MobileAds.initialize(activity,
                activity.getString(R.string.app_id));
        // Every layout that builds a Header must contain this id and the ids used in init, or the
        // lookups return null and the calls on them fail.
        AdView mAdView = activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Compares exact classes, so the update check runs only when the Home screen itself builds
        // the Header.
        if (activity.getClass() == Home.class){
            checkUpdate();
        }
    }
    void init(){
        container=activity.findViewById(R.id.container);
        container.bringToFront();
        logo=activity.findViewById(R.id.logo);

        impUpdate=activity.findViewById(R.id.imp_update);
        buttonUpdate=activity.findViewById(R.id.button_update);

        loader=activity.findViewById(R.id.loader);
        errorLoading=activity.findViewById(R.id.error_loading);
        butInfo=activity.findViewById(R.id.ll_but_info);
        butShare=activity.findViewById(R.id.ll_but_share);
        // On the Info screen the info button is hidden, so it cannot relaunch Info. INVISIBLE
        // keeps its space in the layout.
        if (activity.getClass() == Info.class){
            butInfo.setVisibility(View.INVISIBLE);
        }

        butInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,Info.class));
            }
        });
        butShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,shareText);
                activity.startActivity(share);
            }
        });
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getClass() != Home.class){
                    activity.startActivity(new Intent(activity,Home.class));
                    // Ends this activity and the ones below it in the task, so the freshly started
                    // Home is left on its own.
                    activity.finishAffinity();
                }
            }
        });
    }
    public void startLoading(){
        loaded=false;
        loader.setVisibility(View.VISIBLE);
        // The Handler posts to the thread that called startLoading. That thread is the UI thread,
        // because the views are touched here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If stopLoading ran within the 10000 ms, loaded is true and this does nothing.
                if (!loaded){
                    stopLoading();
                    showError();
                }
            }
        },10000);
    }
    public void stopLoading(){
        loaded=true;
        loader.setVisibility(View.GONE);
    }
    public void showError(){
        errorLoading.setVisibility(View.VISIBLE);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the screen by launching its own Intent again and finishing this
                // instance, so onCreate and its request run again.
                activity.startActivity(activity.getIntent());
                activity.finish();
            }
        });
    }
    void activeShare(String subject){
        butShare.setVisibility(View.VISIBLE);
        // The share text is the subject, a blank line, then an install line with a store link
        // built from this app's package name.
        shareText=subject+"\n\n*Install Joblo now*\nhttps://play.google.com/store/apps/details?id="+activity.getPackageName();
    }
    void checkUpdate(){
        Ion.with(activity).load(activity.getString(R.string.base_url)+"update.php")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Fund.LogIt(""+result);
                        if (result!=null){
                            try {
                                JSONArray array=new JSONArray(result);
                                // Only the first object of the returned array is read. All three
                                // fields are read as strings.
                                final String version=array.getJSONObject(0).getString("version");
                                final String url=array.getJSONObject(0).getString("url");
                                String imp=array.getJSONObject(0).getString("imp");
                                Fund.LogIt("V: "+version+", URL: "+url);
                                int codeNow=activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionCode;
                                Fund.LogIt("Current version: "+codeNow);
                                // For example, an installed versionCode of 5 and a server version
                                // of "7" give 5 < 7, so the update button is shown.
                                if (codeNow<Integer.parseInt(version)){
                                    buttonUpdate.setVisibility(View.VISIBLE);
                                    buttonUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            activity.startActivity(i);
                                        }
                                    });
                                    // When imp equals 1, the impUpdate view is shown as well, and
                                    // tapping it runs the update button's click listener.
                                    if (Integer.parseInt(imp)==1){
                                        impUpdate.setVisibility(View.VISIBLE);
                                        impUpdate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                buttonUpdate.callOnClick();
                                            }
                                        });
                                    }
                                }else {
                                    Fund.LogIt("Updated Version");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (PackageManager.NameNotFoundException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });

    }
}
