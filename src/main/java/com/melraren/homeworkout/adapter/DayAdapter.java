/*
 * Pages through a list of DayModel items in an HWPager and draws each as a day card tinted with
 * one colour chosen from the table id. The constructor registers the adapter as the pager's
 * page-change listener. While the user drags, it shrinks and fades the current page and grows the
 * next one, moving each between 0.8 and 1. It finds those pages by the position tag set when they
 * were inflated. When a page settles, the selected DayModel is posted on the default EventBus.
 */
package com.melraren.homeworkout.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.model.DayModel;
import com.melraren.homeworkout.utils.ExerciseUtils;
import com.melraren.homeworkout.views.HWPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DayAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private List<DayModel> dayModelList;
	private HWPager pager;
	private final Context context;
	private int color;

	public DayAdapter(int tableId, List<DayModel> dayModelList, HWPager pager, Context context) {
		this.dayModelList = dayModelList;
		this.pager = pager;
		this.context = context;
		// Table id 8 always gets orange. Any other id indexes colors_unselect with the position from
		// definePositionFromExeId, so that position must lie within the array.
		color = tableId == 8 ? ContextCompat.getColor(context, R.color.orange) : context.getResources().getIntArray(R.array.colors_unselect)[ExerciseUtils.definePositionFromExeId(tableId)];
		pager.addOnPageChangeListener(this);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View root = null;
		// Positions outside the list return null and add no view to the container.
		if (position >=0 && position < dayModelList.size()) {
			root = LayoutInflater.from(context).inflate(R.layout.day_view, null, false);
			// Each page starts shrunk and faded to 0.8, and onPageScrolled grows it back toward 1
			// as it comes into focus.
			setScaleBoth(root, 0.8f);
			// The boxed position is the tag that getRootToScale looks up with findViewWithTag, so
			// the scroll code can reach neighbouring pages.
			root.setTag(position);
			container.addView(root);
			final DayModel model = dayModelList.get(position);
			TextView title = (TextView) root.findViewById(R.id.day_view_text);
			title.setText(model.getTitle());
			View done = root.findViewById(R.id.day_check);
			done.setVisibility(model.isCompleted() ? View.VISIBLE : View.GONE);
			View rootView = root.findViewById(R.id.day_root);
			rootView.setBackgroundColor(color);
		}
		return root;
	}

	@Override
	public int getCount() {
		return dayModelList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated View itself as the page key, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset >=0 && positionOffset<=1) {
			View root = getRootToScale(position);
			if (root != null) {
				// For example, at offset 0.25 the current page scales to 1 - 0.2 * 0.25 = 0.95 and
				// the next page to 0.8 + 0.05 = 0.85.
				setScaleBoth(root, 1-(1-0.8f)*positionOffset);
			}
			View rootNext = getRootToScale(position+1);
			if (position < dayModelList.size()-1 && rootNext != null) {
				setScaleBoth(rootNext, 0.8f+(1-0.8f)*positionOffset);
			}
			View rootLast = getRootToScale(0);
			// On the last page there is no position + 1, so the page at position 0 is grown
			// instead.
			if (position == dayModelList.size()-1 && rootLast != null) {
				setScaleBoth(rootLast, 0.8f+(1-0.8f)*positionOffset);
			}
		}
	}

	private void setScaleBoth(View rootToScale, float scale) {
		rootToScale.setScaleX(scale);
		rootToScale.setScaleY(scale);
		// Alpha follows scale, so a card at 0.8 size is also 0.8 opaque.
		rootToScale.setAlpha(scale);
	}

	private View getRootToScale(int position) {
		return pager.findViewWithTag(position);
	}

	@Override
	public void onPageSelected(int position) {
		// The DayModel object itself is the event, so subscribers for DayModel receive the newly
		// selected day.
		EventBus.getDefault().post(dayModelList.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
