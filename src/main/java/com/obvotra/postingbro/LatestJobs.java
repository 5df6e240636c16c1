/*
 * Fetches the latest job postings and builds a Job from each JSON object. It shows them through
 * ListAdapter, whose row button opens ViewJob with the Job passed as a Parcelable extra. The
 * activity and the adapter hold the same ArrayList, so adding to jobList and notifying the adapter
 * refreshes the list. The Header loader covers the request, and its timeout shows the error
 * overlay when no reply comes.
 */
package com.obvotra.postingbro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LatestJobs extends AppCompatActivity {
    ListView lv;
    ArrayList<Job> jobList;
    ListAdapter adapter;
    Header header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_jobs);
        header=new Header(this);
        lv=findViewById(R.id.list_view_jobs);
        jobList=new ArrayList<>();
        // Resource 0 goes to ArrayAdapter, but the overridden getView inflates job_list_style
        // itself, so that resource is not used for rows.
        adapter=new ListAdapter(jobList,0,this);
        lv.setAdapter(adapter);
        header.startLoading();
        Ion.with(this)
                .load(getString(R.string.base_url)+"get.php")
                .setMultipartParameter("set","latest")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A null result leaves the loader up until the Header timeout replaces it
                        // with the error overlay.
                        if (result!=null){
                            Fund.LogIt(result);
                            header.stopLoading();
                            try {
                                JSONArray array=new JSONArray(result);
                                // Any missing key throws JSONException and stops the loop. Jobs
                                // parsed before it stay in the list.
                                for (int i=0;i<array.length();i++){
                                    String title=array.getJSONObject(i).getString("title");
                                    String date=array.getJSONObject(i).getString("date");
                                    String comp=array.getJSONObject(i).getString("company");
                                    String loc=array.getJSONObject(i).getString("location");
                                    String sal=array.getJSONObject(i).getString("salary");
                                    String desc=array.getJSONObject(i).getString("description");
                                    String cat=array.getJSONObject(i).getString("cats");
                                    String phone=array.getJSONObject(i).getString("phone");
                                    String web=array.getJSONObject(i).getString("website");
                                    String email=array.getJSONObject(i).getString("email");
                                    String id=array.getJSONObject(i).getString("id");
                                    jobList.add(new Job(title,date,comp,loc,sal,desc,cat,phone,web,email, id));
                                    // Notifies after each job, so the list updates as each row is
                                    // added.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
    public static class ListAdapter extends ArrayAdapter<Job>{
        /**
         * The same ArrayList the activity fills, so get(position) sees newly added jobs.
         */
        ArrayList<Job> jobList;
        Context context;
        public ListAdapter(@NonNull ArrayList<Job> objects, int resource,Context context) {
            super(context, resource,objects);
            jobList=objects;
            this.context=context;
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final Job job = jobList.get(position);
            // convertView is not reused: every call inflates a fresh row, so the animation plays
            // again whenever a row is rebuilt, for example when it scrolls back into view.
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, nothing is attached and the inflated row itself is returned.
            View v=inflater.inflate(R.layout.job_list_style,null,true);
            RelativeLayout parentView=v.findViewById(R.id.list_container);
            // Plays a 500 ms FlipInY once on the row container, with no delay.
            YoYo.with(Techniques.FlipInY).duration(500).delay(0).repeat(0).playOn(parentView);

            TextView title=v.findViewById(R.id.lv_title);
            TextView date=v.findViewById(R.id.lv_date);
            TextView comp=v.findViewById(R.id.lv_cls);
            title.setText(job.getTitle());
            date.setText(job.getDate());
            // For example, company "Acme", location "Delhi" and salary "20k" give three lines:
            // "Acme", "Delhi", "Salary: 20k".
            comp.setText(job.getCompany()+"\n"+job.getLocation()+"\nSalary: "+job.getSalary());
            Button bt=v.findViewById(R.id.lv_btView);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,ViewJob.class);
                    // job is the final local captured for this row, so each button sends its own
                    // posting.
                    intent.putExtra("job",job);
                    context.startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Holds one posting as eleven strings taken straight from the JSON, and can be passed between
     * screens through a Parcel.
     */
    public static class Job implements Parcelable {
        String title,date,company,location,salary,desc,cats,phone,website,email,id;
        public Job(String title, String date, String company, String location, String salary, String desc, String cats, String phone, String website, String email,String id) {
            this.title = title;
            this.date = date;
            this.company = company;
            this.location = location;
            this.salary = salary;
            this.desc = desc;
            this.cats = cats;
            this.phone = phone;
            this.website = website;
            this.email = email;
            this.id=id;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field means changing both methods together.
         */
        protected Job(Parcel in) {
            title = in.readString();
            date = in.readString();
            company = in.readString();
            location = in.readString();
            salary = in.readString();
            desc = in.readString();
            cats = in.readString();
            phone = in.readString();
            website = in.readString();
            email = in.readString();
            id=in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild a Job, or an array of them, when the extra
         * is read from an Intent.
         */
        public static final Creator<Job> CREATOR = new Creator<Job>() {
            @Override
            public Job createFromParcel(Parcel in) {
                return new Job(in);
            }

            @Override
            public Job[] newArray(int size) {
                return new Job[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getCompany() {
            return company;
        }

        public String getLocation() {
            return location;
        }

        public String getSalary() {
            return salary;
        }

        public String getDesc() {
            return desc;
        }

        public String getCats() {
            return cats;
        }

        public String getPhone() {
            return phone;
        }

        public String getWebsite() {
            return website;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        @Override
        public int describeContents() {
            // Returns 0 because a Job holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(date);
            dest.writeString(company);
            dest.writeString(location);
            dest.writeString(salary);
            dest.writeString(desc);
            dest.writeString(cats);
            dest.writeString(phone);
            dest.writeString(website);
            dest.writeString(email);
            dest.writeString(id);
        }
    }
}
