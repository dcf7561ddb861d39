/*
 * Name slide: the input is prefilled from the saved string_name, the user may advance only with a
 * non-empty name of fewer than 15 characters, and the name is committed back under the same key.
 */
package com.evrerex.colombiadating.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.colombiadating.R;

public class StartIntroName extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroName;
    LinearLayout linearLayoutStartIntroName;
    private static final int MAP_BUTTON_REQUEST_CODE = 99;
    /**
     * The inflated root is also kept as a field, not only returned.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.start_intro_name, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroName = view.findViewById(R.id.linearLayoutStartIntroName);
        editTextStartIntroName = view.findViewById(R.id.editTextStartIntroName);

        if (sharedPreferences.contains("string_name")) {
            // Restores what the user entered on an earlier pass through this slide.
            editTextStartIntroName.setText(sharedPreferences.getString("string_name", ""));
        }

        return view;
    }

    @Override
    public int getDefaultBackgroundColor() {
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    @Override
    public boolean isPolicyRespected() {
        // Lengths from 1 to 14 pass and 15 or more fail. isEmpty does not trim, so a name made
        // only of spaces passes.
        if (TextUtils.isEmpty(editTextStartIntroName.getText()) || !(editTextStartIntroName.getText().length() < 15)) {
            return false;
        } else {
            // The name is stored exactly as typed, with no trimming, using a synchronous commit.
            sharedPreferencesEditor.putString("string_name", editTextStartIntroName.getText().toString());
            sharedPreferencesEditor.commit();
        }
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Snackbar.make(linearLayoutStartIntroName, getString(R.string.please_enter_name_to_continue), Snackbar.LENGTH_LONG).show();
    }
}
