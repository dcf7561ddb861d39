/*
 * Password slide: the user may advance only with at least 6 characters, and the text is then
 * committed under string_password in the default SharedPreferences. Unlike the email and name
 * slides, the field is never prefilled from a saved value, so it starts empty each time the view
 * is created.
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

public class StartIntroPassword extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    EditText editTextStartIntroPassword;
    LinearLayout linearLayoutStartIntroPassword;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.start_intro_password, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroPassword = view.findViewById(R.id.linearLayoutStartIntroPassword);
        editTextStartIntroPassword = view.findViewById(R.id.editTextStartIntroPassword);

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
        // Six characters is the minimum: five fail and six pass. Spaces count toward the length.
        if (TextUtils.isEmpty(editTextStartIntroPassword.getText()) || !(editTextStartIntroPassword.getText().length() >= 6)) {
            sharedPreferences.contains("string_email");
            return false;
        } else {
            // The password is stored as typed, using a synchronous commit, before the slide
            // changes.
            sharedPreferencesEditor.putString("string_password", editTextStartIntroPassword.getText().toString());
            sharedPreferencesEditor.commit();
        }
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown for an empty password or one shorter than six characters.
        Snackbar.make(linearLayoutStartIntroPassword, getString(R.string.please_enter_password_to_continue), Snackbar.LENGTH_LONG).show();
    }
}
