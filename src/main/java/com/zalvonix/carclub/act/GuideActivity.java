/*
 * Shows the first-start guide as a ViewPager of text pages, one TextView per entry of PAGES, with
 * a step indicator below. A page change updates the indicator and the start button together
 * through showStep. The start button opens the main screen and finishes this activity.
 */
package com.zalvonix.carclub.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.R;

/**
 * Pages shown on the first start only. The start button, shown on the last page, opens the main
 * screen.
 */
public class GuideActivity extends BaseActivity {

	private static final int[] PAGES = { R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3 };

	private TextView txtStep;
	private View btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		txtStep = (TextView) findViewById(R.id.indicator_step);
		btnStart = findViewById(R.id.guide_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showStep(position);
			}
		});
		// The pager does not report its first page as selected, so the indicator and button are
		// set by hand.
		showStep(0);
	}

	/**
	 * The indicator reads position plus one over the page count: position 2 of 3 gives "3/3" and
	 * shows the button. INVISIBLE rather than GONE keeps the button's space, so the layout does
	 * not jump.
	 */
	private void showStep(int position) {
		txtStep.setText((position + 1) + "/" + PAGES.length);
		btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so the key and the view are
			// the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = (TextView) LayoutInflater.from(GuideActivity.this).inflate(R.layout.cell_guide, container, false);
			page.setText(PAGES[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
