/*
 * Gender slide with two radio buttons. The choice is kept as the string "Male" or "Female" in
 * stringGender and restored from the saved string_gender when the view is created. The user may
 * advance once stringGender is non-null, and at that point the value is committed back under the
 * same key.
 */
package com.evrerex.colombiadating.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.colombiadating.R;

public class StartIntroGender extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    RadioGroup radioGroupStartIntroGender;
    RadioButton radioButtonStartIntroMale;
    RadioButton radioButtonStartIntroFemale;
    LinearLayout linearLayoutStartIntroGender;

    /**
     * Null until it is restored from preferences or the user checks a button; while it is null,
     * the policy blocks advancing.
     */
    String stringGender;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_intro_gender, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroGender = view.findViewById(R.id.linearLayoutStartIntroGender);
        radioGroupStartIntroGender = view.findViewById(R.id.radioGroupStartIntroGender);
        radioButtonStartIntroMale = view.findViewById(R.id.radioButtonStartIntroMale);
        radioButtonStartIntroFemale = view.findViewById(R.id.radioButtonStartIntroFemale);

        // A saved value other than "Male" or "Female" leaves both buttons unchecked, but
        // stringGender still holds that value, so the policy passes.
        if (sharedPreferences.contains("string_gender")) {
            stringGender = sharedPreferences.getString("string_gender", "");
            if (stringGender.equals("Male")) {
                // The button is checked before the listener is attached, so restoring the choice
                // does not go through the listener. stringGender is already set at this point.
                radioButtonStartIntroMale.setChecked(true);
            } else if (stringGender.equals("Female")) {
                radioButtonStartIntroFemale.setChecked(true);
            }
        }

        radioGroupStartIntroGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any check change that does not leave Male checked becomes "Female", including a
                // cleared group, which reports id -1.
                if (radioButtonStartIntroMale.isChecked()) {
                    stringGender = "Male";
                } else {
                    stringGender = "Female";
                }
            }
        });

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
        // Requires only a non-null choice; the string is committed as-is.
        if (stringGender != null) {
            sharedPreferencesEditor.putString("string_gender", stringGender);
            sharedPreferencesEditor.commit();
            return true;
        }
        return false;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Snackbar.make(linearLayoutStartIntroGender, getString(R.string.please_select_gender_to_continue), Snackbar.LENGTH_LONG).show();
    }
}
