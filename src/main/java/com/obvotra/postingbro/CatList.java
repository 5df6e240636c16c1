/*
 * Fetches job categories from the server and lists each one with its job count; tapping a row
 * opens SearchJobs for that category. Three lists are filled in step from the same JSON entry, so
 * one index refers to the same category in every list. The Header shows a loader while the request
 * runs and swaps it for an error overlay if no reply arrives within ten seconds.
 */
package com.obvotra.postingbro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CatList extends AppCompatActivity {
    ListView lvCats;
    /**
     * Bare category names, index-aligned with listArray, so a tapped row's position finds its name
     * here.
     */
    List<String> catList;
    List<String> jobCounts;
    ArrayAdapter adapter;
    /**
     * Display rows such as "name (count)". This is the list the adapter shows.
     */
    List<String> listArray;
    Header header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_list);
        header=new Header(this);
        lvCats=findViewById(R.id.lv_cat);
        catList=new ArrayList<>();
        jobCounts=new ArrayList<>();
        listArray= new ArrayList<>();
        // The adapter wraps listArray itself, so adding to listArray and then calling
        // notifyDataSetChanged is enough to show new rows.
        adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,listArray);
        lvCats.setAdapter(adapter);
        // Starts Header's ten-second timeout. Only the stopLoading call in the callback marks the
        // load as done.
        header.startLoading();
        Ion.with(this)
                .load(getString(R.string.base_url)+"get.php")
                .setMultipartParameter("set","cats")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A null result leaves the loader visible, so after ten seconds the Header
                        // timeout shows the error overlay.
                        if (result!=null){
                            header.stopLoading();
                            try {
                                JSONArray a=new JSONArray(result);
                                for (int i=0;i<a.length();i++){
                                    // A missing key throws JSONException and ends the loop. Rows
                                    // added before that entry stay on screen.
                                    String name=a.getJSONObject(i).getString("name");
                                    String jb=a.getJSONObject(i).getString("jobs");
                                    catList.add(name);
                                    jobCounts.add(jb);
                                    // For example, name "Sales" and jobs "12" give the row "Sales
                                    // (12)".
                                    listArray.add(name+ " ("+jb+")");
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
        lvCats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(CatList.this, SearchJobs.class);
                // The title carries the display text with its count, while cat carries the bare
                // name taken from the same position.
                intent.putExtra("title",listArray.get(position));
                intent.putExtra("cat",catList.get(position));
                intent.putExtra("limit",1);
                startActivity(intent);
            }
        });
    }
}
