/*
 * Birthday slide. Three number pickers for day, month and year feed a running age calculation, and
 * the user may advance only once that age is at least 13. Each picker change stores its value in a
 * field and then recomputes both the age and a dd-MM-yyyy date string from all three fields. When
 * the view is created, the age label and both strings are filled from the saved keys
 * string_birthage and string_birthday. isPolicyRespected writes both values back under the same
 * keys when the user advances.
 */
package com.evrerex.colombiadating.Register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.material.snackbar.Snackbar;
import com.shawnlin.numberpicker.NumberPicker;
import com.evrerex.colombiadating.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartIntroBirthday extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    LinearLayout linearLayoutStartIntroBirthday;
    TextView textViewStartIntroAge;
    /**
     * number_picker holds the day, number_picker_2 the month and number_picker_3 the year. Only
     * the month maximum is set in this class.
     */
    NumberPicker number_picker, number_picker_2, number_picker_3;
    String stringAge, stringDay;

    /**
     * These mirror the current picker values, so AgeUser can recompute from all three when only
     * one picker changes.
     */
    int intDay, intMonth, intYear;
    /**
     * Starts at 0 so the policy check fails until an age is computed or restored.
     */
    Integer intAge = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_intro_birthday, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        linearLayoutStartIntroBirthday = view.findViewById(R.id.linearLayoutStartIntroBirthday);
        textViewStartIntroAge = view.findViewById(R.id.textViewStartIntroAge);

        number_picker = view.findViewById(R.id.number_picker);
        number_picker_2 = view.findViewById(R.id.number_picker_2);
        number_picker_3 = view.findViewById(R.id.number_picker_3);

        // The twelve month names are shown in place of the month picker's numbers.
        String[] monthsOfTheYear = {getResources().getString(R.string.string_january), getResources().getString(R.string.string_february), getResources().getString(R.string.string_march),
                getResources().getString(R.string.string_april), getResources().getString(R.string.string_may), getResources().getString(R.string.string_june),
                getResources().getString(R.string.string_july), getResources().getString(R.string.string_august), getResources().getString(R.string.string_spetember),
                getResources().getString(R.string.string_october), getResources().getString(R.string.string_november), getResources().getString(R.string.string_december)};

        number_picker_2.setMaxValue(12);
        number_picker_2.setDisplayedValues(monthsOfTheYear);
        // Starts on January. The value 1 is a 1-based month, which is what AgeUser expects before
        // it subtracts one.
        number_picker_2.setValue(1);

        // The fields are seeded from the pickers' starting values, so changing a single picker
        // still computes with the other two.
        intDay = number_picker.getValue();
        intMonth = number_picker_2.getValue();
        intYear = number_picker_3.getValue();

        textViewStartIntroAge.setText(getString(R.string.age_0));

        // A saved age is restored without touching the pickers. If the saved string is not
        // numeric, Integer.valueOf throws NumberFormatException.
        if (sharedPreferences.contains("string_birthage")) {
            String age = sharedPreferences.getString("string_birthage", "0");
            textViewStartIntroAge.setText(getString(R.string.string_age) + age);
            intAge = Integer.valueOf(age);
            stringAge = age;
        }

        // stringDay stays null unless it is restored here or computed by AgeUser.
        if (sharedPreferences.contains("string_birthday")) {
            stringDay = sharedPreferences.getString("string_birthday", "1-1-1990");
        }

        // Each listener updates one field and recomputes the age from all three.
        number_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                intDay = newVal;
                AgeUser(intDay, intMonth, intYear);
            }
        });

        number_picker_2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                intMonth = newVal;
                AgeUser(intDay, intMonth, intYear);
            }
        });

        number_picker_3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                intYear = newVal;
                AgeUser(intDay, intMonth, intYear);
            }
        });

        return view;
    }

    /**
     * Subtracts the birth year from the current year, then takes off one if the birthday has not
     * yet come this year. Example: the years differ by 24, the current month index is 2 and the
     * day is 15 (giving 215), and the birth month index is 5 and the day is 20 (giving 520). Since
     * 215 < 520, the age is 23. The value month*100+day keeps calendar order because a day of the
     * month never reaches 100.
     */
    private void AgeUser(int intDay, int intMonth, int intYear) {
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        // Calendar months start at zero, so the 1-based picker month is shifted down by one.
        // Calendar is lenient by default, so day 31 in a 30-day month rolls over into the next
        // month.
        dob.set(intYear, intMonth - 1, intDay);

        int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Month and day, not day of year, which a leap year shifts after February
        int day1 = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int day2 = dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH);
        // Birthday not reached yet this year
        if (day1 < day2) {
            age--;
        }

        intAge = new Integer(age);
        stringAge = intAge.toString();
        textViewStartIntroAge.setText(getString(R.string.string_age) + intAge.toString());

        // The date is formatted from the rolled-over calendar, so the stored date is the one
        // actually used for the age. The format uses the default locale.
        stringDay = new SimpleDateFormat("dd-MM-yyyy").format(dob.getTime());
    }

    @Override
    public int getDefaultBackgroundColor() {
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    /**
     * Ages under 13 block the next page. Otherwise both strings are written with commit, which
     * writes synchronously before the slide changes.
     */
    @Override
    public boolean isPolicyRespected() {
        if (intAge < 13) {
            return false;
        } else {
            sharedPreferencesEditor.putString("string_birthage", stringAge);
            sharedPreferencesEditor.putString("string_birthday", stringDay);
            sharedPreferencesEditor.commit();
            return true;
        }
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // Shown whenever the policy fails, which here means the age is below 13.
        Snackbar.make(linearLayoutStartIntroBirthday, getString(R.string.please_note_minimum), Snackbar.LENGTH_LONG).show();
    }
}
