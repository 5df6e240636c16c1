/*
 * Shows one job passed in the "job" extra. It reports a view to do.php, fills the title, details
 * and description, and hides any contact line whose value is empty. The contact container stays
 * hidden until a rewarded video ad is shown; the ad listener callbacks reveal it and preload the
 * next ad. A share text containing the job id is also prepared, so a recipient can find the job
 * with the search-by-id screen.
 */
package com.obvotra.postingbro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class ViewJob extends AppCompatActivity implements RewardedVideoAdListener {

    Header header;

    TextView tvTitle, tvDesc, tvCls, tvPhone, tvEmail, tvWebsite;
    ImageView ivClose;
    ScrollView contactContainer;
    RelativeLayout rewardAlert;

    Button butViewContact;

    RewardedVideoAd rewardedVideoAd;

    LatestJobs.Job job;

    /**
     * RequiresApi M is needed because loadVals calls Context.getColor(int), which exists only from
     * API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_job);
        header = new Header(this);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // The ad is requested at startup, so it may already be loaded by the time the contact
        // button is pressed.
        loadRewardedAd();

        job = (LatestJobs.Job) getIntent().getExtras().get("job");
        // Fire-and-forget: the reply is only logged and has no effect on the screen.
        addView(job.getId());
        // init must run before loadVals and before the listeners are set, because both use the
        // view fields it assigns.
        init();
        loadVals();

        butViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timeline: the alert is shown at 0 ms, and at 2000 ms a loaded ad is shown.
                // Otherwise a new load is requested, and at 3000 ms the contacts are revealed
                // directly and show() is called again.
                rewardAlert.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(rewardedVideoAd.isLoaded()){
                            rewardedVideoAd.show();
                        }else {
                            loadRewardedAd();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    contactContainer.setVisibility(View.VISIBLE);
                                    rewardedVideoAd.show();
                                }
                            }, 1000);
                        }
                        // This runs in both branches at the 2000 ms mark, so the alert is gone
                        // before the 1-second fallback fires.
                        rewardAlert.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE hides the contacts but keeps their layout space. A later ad close or
                // reward makes them visible again.
                contactContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    void init(){
        tvTitle = findViewById(R.id.tv_title);
        tvCls = findViewById(R.id.tv_cls);
        tvDesc = findViewById(R.id.tv_desc);
        tvWebsite = findViewById(R.id.tv_website);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        butViewContact = findViewById(R.id.button_view_contact);
        contactContainer = findViewById(R.id.contact_container);
        ivClose = findViewById(R.id.iv_close);
        rewardAlert = findViewById(R.id.reward_alert);


    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    void loadVals(){
        tvTitle.setText(job.getTitle());
        // Salary is always added here, even when empty; only the share text below applies the
        // length rule.
        tvCls.setText(job.getDate() + "\n" + job.getCompany() + "\n" + job.getLocation() + "\nSalary: " + job.getSalary());
        tvDesc.setText(job.getDesc());

        // The flags record which contact lines are present. When all three are empty, the email
        // view is reused to show a red notice instead.
        boolean hasWeb = true, hasPhone = true, hasEmail = true;
        // Expects getWebsite, getPhone and getEmail to return non-null strings, because length()
        // is called on each.
        if(job.getWebsite().length() == 0){
            tvWebsite.setVisibility(View.GONE);
            hasWeb = false;
        }else {
            tvWebsite.setText("Web: " + job.getWebsite());
            tvWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The site opens inside the app's WebsiteView through the "website" extra, not
                    // in an external browser.
                    Intent intent = new Intent(ViewJob.this, WebsiteView.class);
                    intent.putExtra("website", job.getWebsite());
                    startActivity(intent);
                }
            });
        }

        if(job.getPhone().length() == 0){
            tvPhone.setVisibility(View.GONE);
            hasPhone = false;
        }else {
            tvPhone.setText("Phone: " + job.getPhone());
        }

        if(job.getEmail().length() == 0){
            tvEmail.setVisibility(View.GONE);
            hasEmail = false;
        }else {
            tvEmail.setText("Email: " + job.getEmail());
        }
        if(!hasWeb && !hasPhone && !hasEmail){
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setTextColor(this.getColor(R.color.light_red));
            tvEmail.setText("Sorry.! No contacts found for this job");
        }

        String salary = "";
        // The salary is shared only when longer than 2 characters. For example, "5000" is
        // included, while "0" or "" is left out.
        if(job.getSalary().length() > 2){
            salary = "\nSalary: " + job.getSalary();
        }

        // The job id is placed in the text so a recipient can enter it on the search-by-id screen.
        String shareText = "*JOBLO - EASIEST WAY TO GET HIRED* \n \n" + "*" + job.getTitle() + "* \n" + job.getDate() + "\n" + job.getCompany() + "\n" + job.getLocation() + salary + "\n \nView more about this job and get company email address now.\n Install *Joblo* from Google Play Store\n \nHow to find this job on *Joblo* ? \n1-Open joblo APP\n2-Click Search with id\n3-Then type this job *id(" + job.getId() + ")* \nand press search button\nThank you for using Joblo\nNo more apply";
        header.activeShare(shareText);
    }



    /**
     * Called at startup, in the button's fallback path, and after every ad closes, so each press
     * can find a freshly loaded ad.
     */
    public void loadRewardedAd() {
        rewardedVideoAd.loadAd(getString(R.string.reward_id),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "Please complete this ad to view company contact info.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad reveals the contacts whether or not the reward was earned, and then
        // starts loading the next ad.
        contactContainer.setVisibility(View.VISIBLE);
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Either this callback or onRewardedVideoAdClosed is enough to reveal the contacts.
        contactContainer.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Congrats. Ad completed.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Posts what=addview with the job id. Whatever comes back, including null on failure, is only
     * logged.
     */
    void addView(String job_id){
        Ion.with(this).load(getString(R.string.base_url) + "do.php")
                .setMultipartParameter("what", "addview")
                .setMultipartParameter("id", job_id)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Fund.LogIt("View added - RES: " + result);
            }
        });
    }
}
