/*
 * Lets the user pick kilograms or pounds and edit a body weight, both kept in Preference.
 * Selecting the other unit first saves the new unit, then converts the stored weight and the
 * field's text, and finally restyles the two unit buttons. Saving parses the field; unparseable
 * text is ignored and empty text is refilled from the stored weight. The unit strings "Kg" and
 * "lbs" are compared exactly, here and in RestFragment's calorie calculation.
 */
package com.melraren.homeworkout.fragments.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.Converter;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.utils.UiUtils;
import com.melraren.homeworkout.views.EditTextRegular;
import com.melraren.homeworkout.views.RegularText;

import java.util.Locale;

public class BodyWeightFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Localized unit labels, loaded in initViews before updateTypeValues uses them.
     */
    private String lbs;
    private String kg;

    private RegularText mKilograms;
    private RegularText mPounds;
    private EditTextRegular mValueInput;
    private RegularText mType;
    private View mView;
    private View mMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_body_weight, container, false);

        // initViews must run first: setupViews and the listeners rely on the views and labels it
        // fills.
        initViews();
        setupViews();

        mView.setOnClickListener(null);
        return mView;
    }

    private void setupViews() {
        updateTypeValues();

        if (Preference.isTotalAllowed()) {
            // INVISIBLE rather than GONE, so the layout keeps the message's space when it is
            // hidden.
            mMessage.setVisibility(View.INVISIBLE);
        }

        updateWithValue(Preference.getBodyWeight());

        updateSelection();
    }

    /**
     * Highlights the button for the stored unit and sets the unit label; any type other than "Kg"
     * is styled as pounds.
     */
    private void updateTypeValues() {
        if (Preference.getBodyWeightType().equals("Kg")) {
            mKilograms.setBackgroundColor(getResources().getColor(R.color.purple_color));
            mPounds.setBackgroundResource(R.drawable.square_unselected);
            mKilograms.setTextColor(getResources().getColor(R.color.white));
            mPounds.setTextColor(getResources().getColor(R.color.homeTextColor));
            mType.setText(kg);
        } else {
            mPounds.setBackgroundColor(getResources().getColor(R.color.purple_color));
            mKilograms.setBackgroundResource(R.drawable.square_unselected);
            mKilograms.setTextColor(getResources().getColor(R.color.homeTextColor));
            mPounds.setTextColor(getResources().getColor(R.color.white));
            mType.setText(lbs);
        }
    }

    private void initViews() {
        lbs = getResources().getString(R.string.lbs);
        kg = getResources().getString(R.string.kg);
        mKilograms = mView.findViewById(R.id.kilograms_value);
        mPounds = mView.findViewById(R.id.lbs_value);
        mType = mView.findViewById(R.id.body_weight_input_type);
        mValueInput = mView.findViewById(R.id.body_weight_input);
        mMessage = mView.findViewById(R.id.body_message);

        mKilograms.setOnClickListener(this);
        mPounds.setOnClickListener(this);
        mView.findViewById(R.id.save_body_weight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kilograms_value:
                // Already in kilograms: leaving early keeps the stored weight from being converted
                // a second time.
                if (Preference.getBodyWeightType().equals("Kg")) break;
                // The type is saved before updateValue because updateWithValue reads it to choose
                // the number format.
                Preference.saveWeightType("Kg");
                // The stored weight is still in pounds at this point, so it is converted to
                // kilograms and saved.
                Preference.saveWeight((float) Converter.lbsToKg(Preference.getBodyWeight()));
                updateValue("Kg");
                updateTypeValues();
                UiUtils.showKeyBoard(mValueInput, getActivity());
                break;
            case R.id.lbs_value:
                if (Preference.getBodyWeightType().equals("lbs")) break;
                Preference.saveWeightType("lbs");
                Preference.saveWeight((float) Converter.kgToLbs(Preference.getBodyWeight()));
                updateValue("lbs");
                updateTypeValues();
                UiUtils.showKeyBoard(mValueInput, getActivity());
                break;
            case R.id.save_body_weight:
                // Example: "72.5" is saved as 72.5 in the current unit and a toast confirms it;
                // "abc" throws and is dropped with no message; an empty field is refilled from the
                // stored weight.
                String value = mValueInput.getText().toString();

                if (!TextUtils.isEmpty(value)) {
                    try {
                        Preference.saveWeight(Float.parseFloat(value));
                        showResult(getString(R.string.saved));
                    } catch (NumberFormatException e) {
                        // incorrect data from user, prefer do nothing
                    }
                } else {
                    updateWithValue(Preference.getBodyWeight());
                }
                UiUtils.hideKeyBoard(mValueInput, getActivity());
                break;
        }
    }

    /**
     * Kilograms get one decimal and pounds none, so 70 becomes "70.0" in kg and 154.3 becomes
     * "154" in lbs. Locale.ENGLISH keeps a dot separator, which Float.parseFloat and
     * Double.parseDouble accept whatever the device locale.
     */
    private void updateWithValue(double weight) {
        if (Preference.getBodyWeightType().equals("Kg")) {
            mValueInput.setText(String.format(Locale.ENGLISH, "%.1f", weight));
        } else {
            mValueInput.setText(String.format(Locale.ENGLISH, "%.0f", weight));
        }
        updateSelection();
    }

    /**
     * Converts the number in the field to the newly selected unit. Invalid text is left unchanged.
     * Empty text is replaced by the stored weight, which onClick has already converted.
     */
    private void updateValue(String weightType) {
        String currentValue = mValueInput.getText().toString();
        if (!TextUtils.isEmpty(currentValue)) {
            // The text still holds the previous unit, so switching to pounds converts it from
            // kilograms.
            if (weightType.equals("lbs")) {
                try {
                    updateWithValue(Converter.kgToLbs(Double.parseDouble(currentValue)));
                } catch (NumberFormatException e) {
                    // user input incorrect value
                }

            }

            // Checked separately from the branch above; for any other weightType the text is left
            // as it is.
            if (weightType.equals("Kg")) {
                try {
                    updateWithValue(Converter.lbsToKg(Double.parseDouble(currentValue)));
                } catch (NumberFormatException e) {
                    // user input incorrect value
                }
            }
        } else {
            updateWithValue(Preference.getBodyWeight());
        }

        updateSelection();
    }

    /**
     * Puts the cursor after the last character so typing continues at the end of the number.
     */
    private void updateSelection() {
        mValueInput.setSelection(mValueInput.getText().toString().length());
    }

    private void showResult(String result) {
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }
}
