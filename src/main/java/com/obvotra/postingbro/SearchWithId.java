/*
 * Looks up jobs by an id typed by the user. Each press of the search button clears the list and
 * posts set=search_id with the id to get.php. The JSON array in the reply fills the same kind of
 * job list and adapter that the category search uses. Empty input only shows a toast, and a body
 * of exactly "ERROR" shows a "no job found" toast.
 */
package com.obvotra.postingbro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchWithId extends AppCompatActivity {


    Header header;
    EditText etId;
    Button butSearch;

    ListView jobListView;
    LatestJobs.ListAdapter adapter;
    ArrayList<LatestJobs.Job> jobList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_with_id);

        header = new Header(this);

        etId = findViewById(R.id.et_job_id);
        butSearch = findViewById(R.id.button_search);

        jobListView = findViewById(R.id.list_view_jobs);

        jobList = new ArrayList<>();
        // The adapter reads from this jobList instance, so every clear or add must be followed by
        // notifyDataSetChanged for the list to match.
        adapter = new LatestJobs.ListAdapter(jobList, 0, this);
        jobListView.setAdapter(adapter);

        butSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so input of only spaces passes the length check and is
                // sent as the id.
                String toSearch = etId.getText().toString();
                if(toSearch.length() == 0){
                    Toast.makeText(SearchWithId.this, "Please enter the job id and hit search", Toast.LENGTH_SHORT).show();
                }else {
                    header.startLoading();
                    // The previous search's rows are cleared before each request and again when a
                    // reply comes, so the list shows one response only.
                    jobList.clear();
                    adapter.notifyDataSetChanged();
                    Ion.with(SearchWithId.this).load(getString(R.string.base_url)+"get.php")
                            .setMultipartParameter("set", "search_id")
                            .setMultipartParameter("id", toSearch)
                            .asString().setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // A null result, as on a failed request, leaves the loading indicator
                            // running until Header's 10-second timeout shows the error overlay, and
                            // the list empty.
                            if (result != null) {
                                header.stopLoading();
                                // A reply to an earlier press may have filled the list meanwhile.
                                jobList.clear();
                                // After the toast, parsing "ERROR" as a JSONArray throws and is
                                // caught below. The list therefore stays empty after the clear
                                // above.
                                if(result.equals("ERROR")){
                                    Toast.makeText(SearchWithId.this, "No job found in this ID", Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    JSONArray results = new JSONArray(result);
                                    // The rows need the same eleven keys as in the category
                                    // search. A missing key stops the loop at that row, and the
                                    // rows before it stay in the list.
                                    for(int i = 0; i < results.length(); i++){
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

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // The raw body is logged after parsing, whether parsing succeeded
                                // or not.
                                Fund.LogIt(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
