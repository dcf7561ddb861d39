/*
 * Lets the signed-in user report a user, post or comment, and stores the report as one Firestore
 * document. onCreate sets up the toolbar and adds one checkbox per entry of a string-array
 * resource; ticking and unticking these keeps a list of chosen reasons. onStart then reads the
 * report kind and the target's fields from the launching Intent into shared fields. The button
 * handler checks those fields, picks a Firestore branch and message from report_type, and calls
 * ReportSend, which joins the reasons and writes the document. onResume and onPause report online
 * and offline through StatusClass.
 */
package com.evrerex.colombiadating.Settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends AppCompatActivity {

    LinearLayout linearLayoutReportCheckbox;
    Button buttonProfileReportButton;
    TextView textViewProfileReportContent;

    /**
     * report_image starts as "image", but onStart replaces it with the Intent extra, which is null
     * when that extra is absent.
     */
    String report_texts, report_image="image";
    String profileUser, currentUser;
    /**
     * For user and post reports report_cols and report_docs hold the same id; for comments
     * report_cols holds the post id and report_docs the comment id.
     */
    String report_cols, report_docs, report_user, report_type, stringReport;
    FirebaseUser firebaseUser;
    StatusClass statusClass;

    FirebaseFirestore firebaseFirestore;

    Toolbar toolbarReport;


    String[] string_array_users_reports;

    /**
     * Labels of the currently ticked checkboxes, in the order they were ticked.
     */
    ArrayList<String> stringArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        toolbarReport = findViewById(R.id.toolbarReport);
        setSupportActionBar(toolbarReport);
        getSupportActionBar().setTitle(getString(R.string.report_user));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarReport.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Stored as report_from, so each report records who sent it.
        currentUser = firebaseUser.getUid();

        textViewProfileReportContent = findViewById(R.id.textViewProfileReportContent);
        buttonProfileReportButton = findViewById(R.id.buttonProfileReportButton);
        statusClass = new StatusClass(getApplicationContext());
        string_array_users_reports = getResources().getStringArray(R.array.string_array_users_reports);
        linearLayoutReportCheckbox = findViewById(R.id.linearLayoutReportCheckbox);

        // Builds the checkboxes before onStart runs, so the reason list exists before any report
        // can be sent.
        CheckboxShow();
        buttonProfileReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields are non-null only when onStart found the matching extras.
                // report_type picks the Firestore branch ("users", "posts" or "comments") and the
                // thank-you text, and an unrecognised type does nothing.
                if (report_texts!=null && report_image!=null && report_user!=null && report_cols!=null && report_docs !=null){
                    if (report_type.equals("report_user")){
                        ReportSend("reports", "users", report_docs, getResources().getString(R.string.user_reported));
                    } else if (report_type.equals("report_post")){
                        ReportSend("reports", "posts", report_docs, getResources().getString(R.string.post_reported));
                    }else if (report_type.equals("report_comment")){
                        ReportSend("reports", "comments", report_docs, getResources().getString(R.string.comments_reported_thanks));
                    }
                } else {
                    Toast.makeText(ReportActivity.this, getResources().getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Adds one checkbox per reason string. Ticking a box appends its label to stringArrayList and
     * unticking removes it, so ticking A, B, then unticking A leaves [B].
     */
    private void CheckboxShow() {
        for (int i=0;  i<string_array_users_reports.length; i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(string_array_users_reports[i]);
            checkBox.setTextSize(16);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        stringArrayList.add(checkBox.getText().toString());
                    } else {
                        // remove(Object) drops only the first equal entry, so two reasons with the
                        // same label share one slot.
                        stringArrayList.remove(checkBox.getText().toString());
                    }
                }
            });
            linearLayoutReportCheckbox.addView(checkBox);

        }
    }

    /**
     * The reports name is used for both the outer and the inner collection, giving the path
     * reports/{reportKind}/reports/{report_docs}.
     */
    private void ReportSend(String reports, String reportKind, String report_docs, final String reported) {

        // The report is turned away here only when all four strings are empty; one non-empty value
        // is enough to go on.
        if (report_texts.equals("") && report_image.equals("") && report_cols.equals("") && report_docs.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
        }
        else {
            // Ticking "A" then "B" gives "A, B"; with nothing ticked the result is "", which the
            // next check catches.
            stringReport = TextUtils.join(", ", stringArrayList);
            if (!stringReport.equals("")){
                Map<String, Object> map = new HashMap<>();
                map.put("report_texts", report_texts);
                map.put("report_image", report_image);
                map.put("report_cols", report_cols);
                map.put("report_docs", report_docs);
                map.put("report_from", currentUser);
                map.put("report_user", report_user);
                map.put("report_info", stringReport);
                // Timestamp.now() takes the device clock at send time.
                map.put("report_date", Timestamp.now());

                // set() replaces any document already at this id, so a later report on the same
                // target replaces the earlier one. The toast and finish() run only after the write
                // succeeds, so the screen stays open until then.
                firebaseFirestore.collection(reports).document(reportKind).collection(reports).document(report_docs).set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(ReportActivity.this, reported, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_select_report_types), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen re-reads the same Intent.
        report_type = getIntent().getStringExtra("report_type");

        if (report_type.equals("report_user")){
            report_texts = getIntent().getStringExtra("user_texts");
            report_image = getIntent().getStringExtra("user_image");
            report_user = getIntent().getStringExtra("user_uid");
            // A user report uses the reported uid as the target user, the branch key and the
            // document id.
            report_cols = getIntent().getStringExtra("user_uid");
            report_docs = getIntent().getStringExtra("user_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_user));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_this_person_bothering_you));
        } else if (report_type.equals("report_post")){
            report_texts = getIntent().getStringExtra("post_texts");
            report_image = getIntent().getStringExtra("post_image");
            report_user = getIntent().getStringExtra("post_user");
            report_cols = getIntent().getStringExtra("post_uid");
            report_docs = getIntent().getStringExtra("post_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_post));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_the_post_offensive));
        }else if (report_type.equals("report_comment")){
            report_texts = getIntent().getStringExtra("comment_texts");
            report_image = getIntent().getStringExtra("comment_image");
            report_user = getIntent().getStringExtra("comment_user");
            // For comments the document id is the comment id, while the parent post id is saved as
            // report_cols.
            report_cols = getIntent().getStringExtra("comment_post");
            report_docs = getIntent().getStringExtra("comment_uid");

            toolbarReport.setTitle(getResources().getString(R.string.report_comment));
            textViewProfileReportContent.setText(getResources().getString(R.string.is_the_comment_offensive));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the user online while this screen is in the foreground.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the user offline once the screen leaves the foreground.
        statusClass.UserStatus("offline");
    }

}
