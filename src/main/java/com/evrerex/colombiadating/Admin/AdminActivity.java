package com.evrerex.colombiadating.Admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evrerex.colombiadating.R;

public class AdminActivity extends AppCompatActivity {

    Toolbar toolbarAdmin;
    TextView textViewAdminUsers, textViewAdminPosts, textViewAdminReportsUsers, textViewAdminReportsPosts;
    TextView textViewAdminReportsComments, textViewAdminSupport, textViewAdminPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_activity);

        // TOOLBAR
        toolbarAdmin = findViewById(R.id.toolbarAdmin);
        setSupportActionBar(toolbarAdmin);
        getSupportActionBar().setTitle(getResources().getString(R.string.admin_panel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAdmin.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textViewAdminUsers = findViewById(R.id.textViewAdminUsers);
        textViewAdminPosts = findViewById(R.id.textViewAdminPosts);
        textViewAdminReportsUsers = findViewById(R.id.textViewAdminReportsUsers);
        textViewAdminReportsPosts = findViewById(R.id.textViewAdminReportsPosts);
        textViewAdminReportsComments = findViewById(R.id.textViewAdminReportsComments);
        textViewAdminSupport = findViewById(R.id.textViewAdminSupport);
        textViewAdminPages = findViewById(R.id.textViewAdminPages);

        // EACH ENTRY OPENS ITS ADMIN SCREEN
        AdminOpen(textViewAdminUsers, AdminUsersActivity.class);
        AdminOpen(textViewAdminPosts, AdminPostsActivity.class);
        AdminOpen(textViewAdminReportsUsers, AdminReportsUsersActivity.class);
        AdminOpen(textViewAdminReportsPosts, AdminReportsPostsActivity.class);
        AdminOpen(textViewAdminReportsComments, AdminReportsCommentsActivity.class);
        AdminOpen(textViewAdminSupport, AdminSupportActivity.class);
        AdminOpen(textViewAdminPages, AdminPagesActivity.class);
    }

    private void AdminOpen(TextView textView, final Class<?> screen) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AdminActivity.this, screen));
            }
        });
    }
}
