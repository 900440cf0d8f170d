package com.melraren.homeworkout.fragments.info;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public class MiscFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_misc, container, false);

        PackageInfo info = null;

        // A lookup failure is only logged; info stays null and the version line is skipped.
        try {
            info = getContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String version = null;
        if (info != null) {
            version = info.versionName;
        }

        TextView text = view.findViewById(R.id.misc_text);

        if (version != null) {
            text.setText(String.format(Locale.getDefault(), getString(R.string.app_version), version));
        }

        text.append("\n");

        text.append(String.format(Locale.getDefault(), getString(R.string.copyright), Calendar.getInstance().get(Calendar.YEAR)));

        view.findViewById(R.id.misc_privacy).setOnClickListener(v -> AppUtils.openLink(getContext(), "http://vendor.example/privacy.html"));
        view.findViewById(R.id.misc_legal).setOnClickListener(v -> AppUtils.openLink(getContext(), "http://vendor.example/eula.html"));

        // Marks the root clickable so taps on empty space stop here.
        view.setOnClickListener(null);
        return view;
    }
}
