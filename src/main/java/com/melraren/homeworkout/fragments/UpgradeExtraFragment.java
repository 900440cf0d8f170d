package com.melraren.homeworkout.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.PurchaseActivity;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.utils.Preference;

import java.util.Locale;

/**
 * Offer of the second upgrade, shown by the old upgrade screen when exactly one separate unlock
 * is owned. Buying goes through the host's makePurchase, whose result the host records.
 */
public class UpgradeExtraFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_extra, container, false);

        TextView price = view.findViewById(R.id.upgrade_extra_price);
        price.setText(String.format(Locale.getDefault(),
                getString(R.string.placeholder_2),
                Preference.getPrice(PurchaseItem.ALL_OFFER_NEW),
                getString(R.string.buy)));

        view.findViewById(R.id.upgrade_extra_item).setOnClickListener(v -> {
            if (getActivity() instanceof PurchaseActivity) {
                ((PurchaseActivity) getActivity()).makePurchase(PurchaseItem.ALL_OFFER_NEW);
            }
        });

        // Keeps taps from reaching the upgrade rows beneath this fragment.
        view.setOnClickListener(null);
        return view;
    }
}
