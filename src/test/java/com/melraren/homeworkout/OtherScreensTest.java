/*
 * Drives the secondary screens reached from the home footer and checks what they show and which
 * links they launch. openFromHome starts home, waits until the footer button can be tapped, taps
 * it and follows the started intent into the target screen. assertLink reads the next started
 * intent, so each tap must be checked before the next one starts something else. The other-apps
 * test writes the stored rating directly, then builds a fresh screen to reach the review row.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.InfoActivity;
import com.melraren.homeworkout.activity.OtherAppsActivity;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.news.utils.NewsUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void otherAppsListIconsAndLinksAndReviewRowOnlyAfterTopRating() {
        OtherAppsActivity activity = openFromHome(R.id.home_other, OtherAppsActivity.class);
        ListView list = activity.findViewById(R.id.other_list);
        // Seven adapter entries are expected, and the first child's title must match the first
        // title in the resource array.
        assertEquals(7, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals(activity.getResources().getStringArray(R.array.other_apps_title)[0],
                ((TextView) first.findViewById(R.id.other_item_title)).getText().toString());
        ImageView icon = first.findViewById(R.id.other_item_image);
        // The icon is filled in asynchronously, so the test waits for a drawable instead of
        // reading it at once.
        TestUtil.waitUntil(() -> icon.getDrawable() != null);

        first.performClick();
        assertLink(activity, NewsUtils.buildURL());
        // With no rating stored yet, the review row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.other_review_container).getVisibility());

        // The unlock flow stores 5 for the top rating: then the review row shows and opens the store.
        AppServices.get(PreferenceApi.class).put("example.fiveminutehomeworkouts.rating.value", 5F);
        // A new instance is built so that the stored rating is read during its setup; the first
        // instance keeps its hidden row.
        OtherAppsActivity rated = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        assertEquals(View.VISIBLE, rated.findViewById(R.id.other_review_container).getVisibility());
        rated.findViewById(R.id.other_write_review).performClick();
        assertLink(rated, "market://details?id=" + rated.getPackageName());
    }

    @Test
    public void infoShowsVersionYearAndLegalLinks() {
        InfoActivity activity = openFromHome(R.id.home_info, InfoActivity.class);
        // The expected year comes from the clock at test time, so the assert holds in whatever
        // year the test runs.
        assertEquals("Version 1.0\nCopyright " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) activity.findViewById(R.id.misc_text)).getText().toString());
        activity.findViewById(R.id.misc_privacy).performClick();
        assertLink(activity, "http://vendor.example/privacy.html");
        activity.findViewById(R.id.misc_legal).performClick();
        assertLink(activity, "http://vendor.example/eula.html");
    }

    /** Taps a home footer button once the database loaded and starts the screen it opens. */
    private static <T extends Activity> T openFromHome(int button, Class<T> screen) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestUtil.waitUntil(() -> home.get().findViewById(button).hasOnClickListeners());
        home.get().findViewById(button).performClick();
        T next = TestUtil.follow(home.get(), screen).get();
        // Home is destroyed once the target screen exists, and only the new screen is handed back.
        home.destroy();
        return next;
    }

    /** The activity's next start is a view of the link. */
    static void assertLink(Activity activity, String link) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the following
        // start, not this one again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }
}
