/*
 * Builds a support-request form and stores it in Firestore for the signed-in user. onCreate adds
 * one checkbox per entry of a string-array resource to a layout, and reads the user's name and
 * image from the launching intent. Checkbox listeners keep the labels of the checked boxes in a
 * shared list. When the button is pressed, SupportSend joins those labels, checks them together
 * with the free text, and writes one document under "supports". onResume and onPause report the
 * user as online or offline through StatusClass.
 */
package com.evrerex.colombiadating.Settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SupportActivity extends AppCompatActivity {

    Toolbar toolbarSupport;
    LinearLayout linearLayoutSupportCheckbox;
    CheckBox checkBoxSupportNotify, checkBoxSupportEnjoy, checkBoxSupportDifficult, checkBoxSupportFriends, checkBoxSupportFreezes;
    EditText editTextSupportOther;
    Button buttonSupportButton;

    /**
     * Labels of the currently checked boxes, in the order they were checked. CheckboxShow's
     * listeners add and remove entries, and SupportSend joins them into the stored value.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    String[] string_array_users_support;
    String stringSupport, currentUser, user_name, user_image;

    StatusClass statusClass;
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        // With no signed-in user, currentUser stays null, so SupportSend shows the generic error
        // and writes nothing.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarSupport = findViewById(R.id.toolbarSupport);
        setSupportActionBar(toolbarSupport);
        getSupportActionBar().setTitle(getString(R.string.need_support));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarSupport.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextSupportOther = findViewById(R.id.editTextSupportOther);
        buttonSupportButton = findViewById(R.id.buttonSupportButton);

        statusClass = new StatusClass(getApplicationContext());
        string_array_users_support = getResources().getStringArray(R.array.string_array_users_support);
        linearLayoutSupportCheckbox = findViewById(R.id.linearLayoutSupportCheckbox);

        // Both extras must be supplied by the caller; if either is missing, every send attempt
        // ends in the generic error toast.
        user_image = getIntent().getStringExtra("user_image");
        user_name = getIntent().getStringExtra("user_name");
        CheckboxShow();

        buttonSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportSend();
            }
        });

    }

    private void SupportSend() {
        String string_support_other = editTextSupportOther.getText().toString();
        // Checking "A" and then "B" gives "A, B". With nothing checked the result is "", which
        // leads to the select-type toast below.
        stringSupport = TextUtils.join(", ", stringArrayList);

        // Checks run in a fixed order: missing identity first, then no checkbox selected, then
        // empty feedback. The feedback check is an exact comparison with "", so whitespace-only
        // text passes.
        if (user_name != null && user_image != null && currentUser != null && stringSupport != null) {
            if (!stringSupport.equals("")) {
                if (!string_support_other.equals("")) {
                    Map<String, Object> Userdata = new HashMap<>();
                    Userdata.put("support_user", currentUser);
                    Userdata.put("support_name", user_name);
                    Userdata.put("support_image", user_image);
                    Userdata.put("support_date", Timestamp.now());
                    Userdata.put("support_info", stringSupport);
                    Userdata.put("support_texts", string_support_other);

                    // The document id is the user's uid, so set() replaces any earlier request
                    // from the same user; each user keeps at most one stored request. Only success
                    // is handled: if the write fails, nothing is shown and the screen stays open.
                    firebaseFirestore
                            .collection("supports")
                            .document(currentUser)
                            .set(Userdata)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Toast.makeText(SupportActivity.this, getResources().getString(R.string.your_feedback_is_sent), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                } else {
                    Toast.makeText(this, getResources().getString(R.string.please_enter_feedback), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_select_support_type), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void CheckboxShow() {

        // Creates the checkboxes in array order; an empty array leaves the layout without
        // checkboxes, and sending then always asks for a support type.
        for (int i = 0; i < string_array_users_support.length; i++) {
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(string_array_users_support[i]);
            checkBox.setTextSize(16);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The label text is stored rather than the checkbox, so unchecking removes
                        // the first equal string from the list.
                        stringArrayList.add(checkBox.getText().toString());
                    } else {
                        stringArrayList.remove(checkBox.getText().toString());
                    }
                }
            });
            linearLayoutSupportCheckbox.addView(checkBox);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the user online each time this screen comes to the foreground, paired with the
        // offline call in onPause.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }
}
