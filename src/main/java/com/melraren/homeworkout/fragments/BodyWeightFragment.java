/*
 * Lets the user view, edit and save a body weight, and switch its unit between kilograms and
 * pounds. The unit and weight live in Preference, and every screen update reads the unit string
 * back from there. Clicking the inactive unit stores the new unit, converts the stored weight,
 * converts the number in the input field, and then restyles the two unit buttons. Save parses the
 * field into a float and stores it. An empty field instead restores the stored weight.
 */
package com.melraren.homeworkout.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.utils.Converter;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.utils.UiUtils;
import com.melraren.homeworkout.views.EditTextRegular;
import com.melraren.homeworkout.views.RegularText;

import java.util.Locale;

public class BodyWeightFragment extends Fragment implements View.OnClickListener
{

    private View mView;
    private RegularText mKilograms;
    private RegularText mPounds;
    private RegularText mType;
    private EditTextRegular mValueInput;
    private View mMessage;
    private View mSave;

    /**
     * Unit labels loaded once in initViews and shown in mType by updateTypeValues.
     */
    private String lbs;
    private String kg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.body_weight_view, container, false);
        // initViews must run first because setupViews reads the fields and label strings it fills.
        initViews();
        setupViews();
        // setOnClickListener makes the view clickable even with a null listener, so the root
        // absorbs taps instead of letting them reach views behind it.
        mView.setOnClickListener(null);
        return mView;
    }

    private void setupViews()
    {
        updateTypeValues();
        if (Preference.getMainPurchase() || Preference.hasResults())
        {
            mMessage.setVisibility(View.INVISIBLE);
        }
        updateWithValue(Preference.getBodyWeight());
        updateSelection();
    }

    private void updateTypeValues()
    {
        // Only the exact string "Kg" selects kilograms; any other stored type, "lbs" included,
        // styles the pounds button as active.
        if (Preference.getBodyWeightType().equals("Kg"))
        {
            mKilograms.setBackgroundColor(getResources().getColor(R.color.blue));
            mPounds.setBackgroundResource(R.drawable.body_weight_type_unselected);
            mKilograms.setTextColor(getResources().getColor(R.color.white));
            mPounds.setTextColor(getResources().getColor(R.color.black));
            mType.setText(kg);
        } else
        {
            mPounds.setBackgroundColor(getResources().getColor(R.color.blue));
            mKilograms.setBackgroundResource(R.drawable.body_weight_type_unselected);
            mPounds.setTextColor(getResources().getColor(R.color.white));
            mKilograms.setTextColor(getResources().getColor(R.color.black));
            mType.setText(lbs);
        }
    }

    private void initViews()
    {
        lbs = getResources().getString(R.string.lbs);
        kg = getResources().getString(R.string.kg);
        mKilograms = mView.findViewById(R.id.kilograms_value);
        mPounds = mView.findViewById(R.id.lbs_value);
        mType = mView.findViewById(R.id.body_weight_input_type);
        mValueInput = mView.findViewById(R.id.body_weight_input);
        mMessage = mView.findViewById(R.id.body_message);
        mSave = mView.findViewById(R.id.save_body_weight);
        mKilograms.setOnClickListener(this);
        mPounds.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.kilograms_value:
                // Runs only when the unit actually changes, so clicking the active button does not
                // convert the weight a second time.
                if (!Preference.getBodyWeightType().equals("Kg"))
                {
                    // The type is stored before updateValue runs, because updateWithValue picks
                    // its decimal format from the stored type.
                    Preference.saveWeightType("Kg");
                    Preference.saveWeight((float) Converter.lbsToKg(Preference.getBodyWeight()));
                    updateValue("Kg");
                    updateTypeValues();
                    UiUtils.showKeyBoard(mValueInput, getActivity());
                }
                break;
            case R.id.lbs_value:
                if (!Preference.getBodyWeightType().equals("lbs"))
                {
                    Preference.saveWeightType("lbs");
                    Preference.saveWeight((float) Converter.kgToLbs(Preference.getBodyWeight()));
                    updateValue("lbs");
                    updateTypeValues();
                    UiUtils.showKeyBoard(mValueInput, getActivity());
                }
                break;
            case R.id.save_body_weight:
                String value = mValueInput.getText().toString();
                // Text that Float.parseFloat rejects is dropped with no toast and nothing stored;
                // the keyboard is still hidden below.
                if (!TextUtils.isEmpty(value))
                {
                    try
                    {
                        Preference.saveWeight(Float.parseFloat(value));
                        showResult(getString(R.string.saved));
                    } catch (NumberFormatException nfe)
                    {
                    }
                } else
                {
                    // An empty field is refilled with the stored weight, so the field never stays
                    // blank after Save.
                    updateWithValue(Preference.getBodyWeight());

                }
                UiUtils.hideKeyBoard(mValueInput, getActivity());
                break;
        }
    }

    private void updateWithValue(double bodyWeight)
    {
        // Kilograms show one decimal and pounds none, for example 72.46 becomes "72.5" and 160.6
        // becomes "161". Locale.ENGLISH keeps a dot separator so the text can be parsed back with
        // Float.parseFloat.
        if (Preference.getBodyWeightType().equals("Kg"))
            mValueInput.setText(String.format(Locale.ENGLISH, "%.1f", bodyWeight));
        else
            mValueInput.setText(String.format(Locale.ENGLISH, "%.0f", bodyWeight));

        updateSelection();
    }

    /**
     * weightType is the unit being switched to. The field's number is converted for display; the
     * stored weight was already converted by onClick. Unparseable text leaves the field as it was.
     */
    private void updateValue(String weightType)
    {
        String currentValue = mValueInput.getText().toString();
        if (!TextUtils.isEmpty(currentValue))
        {
            // The two branches are exclusive because weightType is either "lbs" or "Kg" from
            // onClick; any other value converts nothing.
            if (weightType.equals("lbs"))
            {
                try
                {
                    updateWithValue(Converter.kgToLbs(Double.parseDouble(currentValue)));
                } catch (NumberFormatException nfe)
                {

                }
            }
            if (weightType.equals("Kg"))
            {
                try
                {
                    updateWithValue(Converter.lbsToKg(Double.parseDouble(currentValue)));
                } catch (NumberFormatException nfe)
                {

                }
            }
        } else
        {
            updateWithValue(Preference.getBodyWeight());
        }

        updateSelection();
    }

    private void updateSelection()
    {
        // Moves the cursor to the end of the newly set text so typing continues after the number.
        mValueInput.setSelection(mValueInput.getText().toString().length());
    }

    private void showResult(String text)
    {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
