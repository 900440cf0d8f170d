/*
 * Shows the upgrade store: one row each for exercises, settings, results and full access, and a
 * tap on a row calls makePurchase from PurchaseActivity with that row's product id. Prices come
 * from Preference and are filled in by updateUI once the store query finishes. A successful
 * purchase is saved to Preference and triggers the same refresh. updateVisibility hides rows whose
 * feature is already owned. The activity closes itself once full access or the second upgrade is
 * owned. When Preference.isOnlyOne holds, UpgradeExtraFragment replaces the container's content.
 */
package com.melraren.homeworkout.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.PurchaseActivity;
import com.melraren.homeworkout.fragments.UpgradeExtraFragment;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.LocaleResolver;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.RegularText;

import java.util.Locale;

public class UpgradeActivity extends PurchaseActivity {

    private View mExerciseView;
    private RegularText mExercisePrice;

    private View mSettingsView;
    private RegularText mSettingsPrice;

    private View mResultView;
    private RegularText mResultsPrice;

    private View mFullAccessView;
    private RegularText mFullAccessPrice;

    private ImageView mMostPopular;

    /**
     * Prices are already in Preference once the store query finishes; the rows are refreshed.
     */
    @Override
    protected void onInAppQueryFinished() {
        updateUI();
    }

    /**
     * A failed purchase returns before anything is saved or redrawn. Only the five listed ids are
     * saved, and any other id still leads to updateUI. The secondupgrade id has no row on this
     * screen, but saving it, like saving full, makes updateUI finish the activity.
     */
    @Override
    protected void onInAppPurchaseFinished(boolean isSuccess, String item) {
        if (!isSuccess) return;
        if (item.equals("uk.co.samplestudio.fiveminutehomeworkout.exercises")) {
            Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkout.exercises");
        } else if (item.equals("uk.co.samplestudio.fiveminutehomeworkout.newsettings")) {
            Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkout.newsettings");
        } else if (item.equals("uk.co.samplestudio.fiveminutehomeworkout.newresults")) {
            Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkout.newresults");
        } else if (item.equals("uk.co.samplestudio.fiveminutehomeworkouts.full")) {
            Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkouts.full");
        } else if (item.equals("uk.co.samplestudio.fiveminutehomeworkouts.secondupgrade")) {
            Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkouts.secondupgrade");
        }
        updateUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // The fragment swap runs before initViews, so the row lookups below still happen in either
        // case. commitAllowingStateLoss lets the transaction go through even if the instance state
        // has already been saved.
        if (Preference.isOnlyOne()) {
            replace();
        }

        initViews();
    }

    private void replace() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        UpgradeExtraFragment fragment = new UpgradeExtraFragment();
        transaction.replace(R.id.container, fragment, "");
        transaction.commitAllowingStateLoss();
    }

    private void initViews() {
        mExerciseView = findViewById(R.id.upgrade_exercises_item);
        mExercisePrice = findViewById(R.id.upgrade_exercises_price);
        mSettingsView = findViewById(R.id.upgrade_settings_item);
        mSettingsPrice = findViewById(R.id.upgrade_settings_price);
        mResultView = findViewById(R.id.upgrade_results_item);
        mResultsPrice = findViewById(R.id.upgrade_results_price);
        mFullAccessView = findViewById(R.id.upgrade_all_item);
        mFullAccessPrice = findViewById(R.id.upgrade_all_price);

        mMostPopular = findViewById(R.id.upgrade_popular);
        // The image path is built from the locale code. For example, locale "en" loads
        // "most_popular/en.lproj/Popular.png".
        AppServices.get(ImageLoaderApi.class).loadImage(mMostPopular, "most_popular/" + LocaleResolver.getLocale() + ".lproj/Popular.png");

        mExerciseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePurchase("uk.co.samplestudio.fiveminutehomeworkout.exercises");
            }
        });

        mResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePurchase("uk.co.samplestudio.fiveminutehomeworkout.newresults");
            }
        });

        mSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePurchase("uk.co.samplestudio.fiveminutehomeworkout.newsettings");
            }
        });

        mFullAccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePurchase("uk.co.samplestudio.fiveminutehomeworkouts.full");
            }
        });

        // Owned rows are hidden at once, before any price is known. Price labels stay unset until
        // updateUI runs.
        updateVisibility();
    }

    /**
     * Each of the first three labels is placeholder_2 formatted with the stored price and the buy
     * text. For the "en" locale only, the full-access label uses placeholder_3 with an extra
     * percent_off argument. After filling the labels, it fades them in, hides owned rows again,
     * and finishes the activity if full access or the second upgrade is owned.
     */
    private void updateUI() {
        mExercisePrice.setText(String.format(Locale.getDefault(),
                getString(R.string.placeholder_2),
                Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkout.exercises"),
                getString(R.string.buy)));

        mSettingsPrice.setText(String.format(Locale.getDefault(),
                getString(R.string.placeholder_2),
                Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkout.newsettings"),
                getString(R.string.buy)));

        mResultsPrice.setText(String.format(Locale.getDefault(),
                getString(R.string.placeholder_2),
                Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkout.newresults"),
                getString(R.string.buy)));

        if (LocaleResolver.getLocale().equals("en")) {
            mFullAccessPrice.setText(String.format(Locale.getDefault(),
                    getString(R.string.placeholder_3),
                    Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.full"),
                    getString(R.string.buy), getString(R.string.percent_off)));
        } else {
            mFullAccessPrice.setText(String.format(Locale.getDefault(),
                    getString(R.string.placeholder_2),
                    Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.full"),
                    getString(R.string.buy)));
        }

        YoYo.with(Techniques.FadeIn).playOn(mExercisePrice);
        YoYo.with(Techniques.FadeIn).playOn(mSettingsPrice);
        YoYo.with(Techniques.FadeIn).playOn(mResultsPrice);
        YoYo.with(Techniques.FadeIn).playOn(mFullAccessPrice);

        updateVisibility();

        // Either owned id ends this screen, because updateUI is also what runs after a purchase
        // completes.
        if (Preference.hasPurchase("uk.co.samplestudio.fiveminutehomeworkouts.full")
                || Preference.hasPurchase("uk.co.samplestudio.fiveminutehomeworkouts.secondupgrade")) {
            finish();
        }
    }

    /**
     * Rows are only ever set to GONE, never back to visible. A row hidden once stays hidden while
     * the activity lives.
     */
    private void updateVisibility() {
        if (Preference.hasExercises()) {
            mExerciseView.setVisibility(View.GONE);
        }
        if (Preference.hasSettings()) {
            mSettingsView.setVisibility(View.GONE);
        }
        if (Preference.hasResults()) {
            mResultView.setVisibility(View.GONE);
        }
    }
}
