/*
 * Email slide: the input is prefilled from the saved string_email, and the user may advance only
 * when the text matches Android's email address pattern, at which point the text is committed back
 * to the default SharedPreferences.
 */
package com.evrerex.colombiadating.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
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

public class StartIntroEmail extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroEmail;
    LinearLayout linearLayoutStartIntroEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_intro_email, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        editTextStartIntroEmail = view.findViewById(R.id.editTextStartIntroEmail);
        linearLayoutStartIntroEmail = view.findViewById(R.id.linearLayoutStartIntroEmail);

        // Restores what the user entered on an earlier pass through this slide.
        if (sharedPreferences.contains("string_email")) {
            editTextStartIntroEmail.setText(sharedPreferences.getString("string_email", ""));
        }

        return view;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // White is the color reported to the slide host for this slide.
        return getResources().getColor(R.color.colorWhite);
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    @Override
    public boolean isPolicyRespected() {
        // The isEmpty check catches empty text before matching. The pattern then needs a local
        // part, an @ and a domain, so text missing any of these is rejected.
        if (TextUtils.isEmpty(editTextStartIntroEmail.getText()) || !Patterns.EMAIL_ADDRESS.matcher(editTextStartIntroEmail.getText()).matches()) {
            return false;
        } else {
            // commit is synchronous, so the email is saved before the next slide is shown.
            sharedPreferencesEditor.putString("string_email", editTextStartIntroEmail.getText().toString());
            sharedPreferencesEditor.commit();
        }
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // The snackbar is anchored on the email field itself.
        Snackbar.make(editTextStartIntroEmail, getString(R.string.please_enter_email_to_continue), Snackbar.LENGTH_LONG).show();
    }
}
