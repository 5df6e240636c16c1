/*
 * Shows one page of job listings for a category. The title, category and page number ("limit")
 * come from the intent extras. The page is fetched with a multipart POST to get.php, and the JSON
 * array in the reply is turned into LatestJobs.Job rows in a list that the adapter displays. The
 * footer arrows move between pages by starting a new instance of this activity with limit plus or
 * minus 1 and finishing the current one. The right arrow is kept only when a full page of 10 rows
 * came back, and the left arrow only above page 1.
 */
package com.obvotra.postingbro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchJobs extends AppCompatActivity {

    /**
     * Created in onCreate; its startLoading and stopLoading bracket the single search request.
     */
    Header header;

    TextView tvCat, pager;
    ImageView leftArrow, rightArrow;

    ListView jobListView;
    LatestJobs.ListAdapter adapter;
    ArrayList<LatestJobs.Job> jobList;

    /**
     * Copied from the intent extras and passed on unchanged to the next or previous page's intent,
     * so every page of one search keeps the same heading and category.
     */
    String title, cat;
    /**
     * Page number, shown in the footer and sent as the "limit" parameter. Bundle.getInt yields 0
     * if the extra is missing, and any value of 1 or less hides the left arrow.
     */
    int limit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_jobs);

        header = new Header(this);

        limit = getIntent().getExtras().getInt("limit");

        tvCat = findViewById(R.id.tv_cat_title);
        jobListView = findViewById(R.id.list_view_jobs);

        jobList = new ArrayList<>();
        // The adapter wraps this same jobList instance, so a row appears only after it is added to
        // jobList and notifyDataSetChanged is called.
        adapter = new LatestJobs.ListAdapter(jobList, 0, this);
        jobListView.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View footer = inflater.inflate( R.layout.lv_footer, null, false);
        jobListView.addFooterView(footer);

        leftArrow = footer.findViewById(R.id.left_arrow);
        rightArrow = footer.findViewById(R.id.right_arrow);
        pager = footer.findViewById(R.id.tv_pager);
        // Concatenating with an empty string turns the int into the text shown between the arrows,
        // e.g. "3".
        pager.setText(limit + "");

        title = getIntent().getExtras().getString("title");
        cat = getIntent().getExtras().getString("cat");
        tvCat.setText(title);

        header.startLoading();
        // The server receives set=search, the category and the page number as multipart fields;
        // paging itself is left to the server.
        Ion.with(this).load(getString(R.string.base_url) + "get.php")
                .setMultipartParameter("set", "search")
                .setMultipartParameter("cat", cat)
                .setMultipartParameter("limit", limit + "")
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Only a non-null body stops the loading indicator and fills the list, so a failed
                // request leaves the indicator running until Header's 10-second timeout shows the
                // error overlay.
                if(result != null){
                    header.stopLoading();

                    try {
                        // The body must be a JSON array. Any other reply throws JSONException,
                        // which is caught below, so the list stays empty and execFooter is never
                        // reached.
                        JSONArray results = new JSONArray(result);
                        for(int i = 0; i < results.length(); i++){
                            // These locals named title and cat shadow the fields, so the fields
                            // keep the intent values that the paging intents reuse. Each object
                            // needs all eleven keys; a missing key throws, which stops the loop
                            // with the earlier rows already shown and no footer wired.
                            String title = results.getJSONObject(i).getString("title");
                            String date = results.getJSONObject(i).getString("date");
                            String comp = results.getJSONObject(i).getString("company");
                            String loc = results.getJSONObject(i).getString("location");
                            String sal = results.getJSONObject(i).getString("salary");
                            String desc = results.getJSONObject(i).getString("description");
                            String cat = results.getJSONObject(i).getString("cats");
                            String phone = results.getJSONObject(i).getString("phone");
                            String website = results.getJSONObject(i).getString("website");
                            String email = results.getJSONObject(i).getString("email");
                            String id = results.getJSONObject(i).getString("id");

                            jobList.add(new LatestJobs.Job(title, date, comp, loc, sal, desc, cat, phone, website, email, id));
                            adapter.notifyDataSetChanged();

                        }
                        // The footer is wired once, after the last row is added, and for an empty
                        // page too.
                        execFooter(results.length());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * len is the number of rows received, and 10 is taken as a full page. With len 10 the right
     * arrow opens page limit+1; with len 7 it is hidden. With limit 3 the left arrow opens page 2;
     * with limit 1 it is hidden.
     */
    void execFooter(int len){
        if(len < 10){
            rightArrow.setVisibility(View.INVISIBLE);
        }else {
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because the current instance finishes, Back leaves the search instead of
                    // stepping through earlier pages.
                    Intent intent = new Intent(SearchJobs.this, SearchJobs.class);
                    intent.putExtra("title", title);
                    intent.putExtra("cat", cat);
                    intent.putExtra("limit", limit + 1);
                    startActivity(intent);
                    finish();
                }
            });
        }
        if(limit <= 1){
            leftArrow.setVisibility(View.INVISIBLE);
        }else {
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SearchJobs.this, SearchJobs.class);
                    intent.putExtra("title", title);
                    intent.putExtra("cat", cat);
                    intent.putExtra("limit", limit - 1);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
