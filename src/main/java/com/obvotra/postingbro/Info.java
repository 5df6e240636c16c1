/*
 * Shows the info text with a share button and an in-place report form. The show-report button
 * swaps the text out for the form. Back, or a successful submit, swaps it back. Submitting first
 * checks the email with a regular expression and the message for non-empty length. It then posts
 * both to the server behind the Header's loader and shows the server's reply body as a toast.
 * repShown records which state is on screen, and the button, the back handler and the submit
 * callback all read or reset it.
 */
package com.obvotra.postingbro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class Info extends AppCompatActivity {
    Button butShowReport, butSubRep;
    TextView tvInfo;
    EditText etEmail, etMessage;
    ScrollView reportContainer;
    /**
     * True while the report form is visible instead of the info text.
     */
    boolean repShown=false;
    Header header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        header=new Header(this);
        // activeShare makes the share button visible and fills in its text.
        header.activeShare(getString(R.string.info_text));
        init();
        butShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps repeated taps from re-running the swap once the form is shown.
                if (!repShown){
                    reportContainer.setVisibility(View.VISIBLE);
                    tvInfo.setVisibility(View.GONE);
                    butShowReport.setVisibility(View.GONE);
                    repShown=true;
                }
            }
        });
        butSubRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before any checks, so the keyboard closes on every submit attempt, valid or
                // not.
                hideSoftKeyboard(Info.this);
                final String email=etEmail.getText().toString();
                String message=etMessage.getText().toString();
                // A valid email undoes the red error colours that a failed check set earlier.
                if (isValidEmailAddress(email)){
                    etEmail.setBackgroundColor(Color.WHITE);
                    etEmail.setTextColor(Color.BLACK);
                    // Only zero length is rejected, so a message of spaces alone is still sent.
                    if (message.length()==0){
                        Toast.makeText(Info.this,"Please enter some message",
                                Toast.LENGTH_SHORT).show();
                    }else {
                        header.startLoading();
                        Ion.with(Info.this).load(getString(R.string.base_url)+"do.php")
                                .setMultipartParameter("what","postReport")
                                .setMultipartParameter("email",email)
                                .setMultipartParameter("message",message)
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        // Called before the result check, so the ten-second
                                        // timeout never shows the error overlay for this request,
                                        // even when it fails.
                                        header.stopLoading();
                                        // On failure the form keeps what the user typed, so they
                                        // can retry.
                                        if (result==null){
                                            Toast.makeText(Info.this,"Something went wrong please try again.",
                                                    Toast.LENGTH_SHORT).show();
                                        }else{
                                            // On success the form is cleared and hidden, the report
                                            // button comes back, and the server's reply body is shown
                                            // as a toast.
                                            etEmail.setText("");
                                            etMessage.setText("");
                                            tvInfo.setVisibility(View.VISIBLE);
                                            reportContainer.setVisibility(View.GONE);
                                            butShowReport.setVisibility(View.VISIBLE);
                                            repShown=false;
                                            Toast.makeText(Info.this,result,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }else{
                    etEmail.setBackgroundColor(Color.RED);
                    etEmail.setTextColor(Color.WHITE);
                    Toast.makeText(Info.this,"Please check your email address..",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    void init(){
        butShowReport=findViewById(R.id.button_report);
        butSubRep=findViewById(R.id.button_submit);
        tvInfo=findViewById(R.id.tv);
        etEmail=findViewById(R.id.et_email);
        etMessage=findViewById(R.id.et_message);
        reportContainer=findViewById(R.id.report_container);
    }
    @Override
    public void onBackPressed() {
        // When the form is open, Back closes it instead of leaving the screen.
        if (repShown){
            reportContainer.setVisibility(View.GONE);
            tvInfo.setVisibility(View.VISIBLE);
            butShowReport.setVisibility(View.VISIBLE);
            repShown=false;
        }else{
            super.onBackPressed();
        }
    }
    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        // matches() must cover the whole string. Because the local part needs at least one
        // character, an empty email fails.
        return m.matches();
    }
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        // With nothing focused, a new View supplies the window token instead.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
    }
}
