/*
 * Offers developer controls: clearing purchases, a purchase flag and a short-session mode both
 * stored through PreferenceApi, with the short-session mode also rewriting the countdown lengths
 * in Preference, and a button that opens UnlockActivity.
 */
package com.melraren.homeworkout.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.homeworkout.utils.Preference;

public class DebugFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);

        Button clean = view.findViewById(R.id.debug_clear_purchases);
        clean.setOnClickListener(v -> Preference.clearPurchases());

        PreferenceApi preferenceApi = AppServices.get(PreferenceApi.class);

        SwitchCompat enablePurchases = view.findViewById(R.id.debug_enable_purchases);
        // Both switches are preset from their stored value, defaulting to off, before their
        // listeners are attached, so this initial setChecked writes nothing.
        enablePurchases.setChecked(preferenceApi.get("debug.buddy.purchase", false));
        enablePurchases.setOnCheckedChangeListener((buttonView, isChecked)
                -> preferenceApi.put("debug.buddy.purchase", isChecked));

        SwitchCompat cutSession = view.findViewById(R.id.debug_cut_session);
        cutSession.setChecked(preferenceApi.get("debug.cut.session", false));
        cutSession.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferenceApi.put("debug.cut.session", isChecked);

            // On, the exercise countdown becomes 1 and the rest countdown 5 for quick runs; off
            // writes 35 and 15, the pair DifficultyFragment saves for its middle item, whichever
            // difficulty was chosen.
            if (isChecked) {
                Preference.saveCountDown(1);
                Preference.saveRestCountDown(5);
            } else {
                Preference.saveCountDown(35);
                Preference.saveRestCountDown(15);
            }
        });

        View unlock = view.findViewById(R.id.debug_unlock);
        unlock.setOnClickListener(v -> startActivity(new Intent(getActivity(), UnlockActivity.class)));

        // Makes the root clickable so taps do not pass through to views underneath.
        view.setOnClickListener(null);
        return view;
    }
}
