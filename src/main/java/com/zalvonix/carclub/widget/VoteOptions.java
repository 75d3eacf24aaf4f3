/*
 * Builds a vertical list of vote options separated by dividers. The list starts unvoted, with
 * every item clickable, and switches to a result state that shows a colored bar and a percent per
 * option. A click goes to the VoteListener or, when none is set, shows results itself after 100
 * ms. showResult and setOptionsVoted both go through setChosen, which removes the dividers and
 * converts each item. Bar widths use the static factor and maxLen, which all instances share and
 * which each new view or setChosen call overwrites.
 */
package com.zalvonix.carclub.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.model.bean.Option;
import com.zalvonix.carclub.utils.FormatUtil;
import com.zalvonix.carclub.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoteOptions extends LinearLayout implements OnClickListener {

	private static final int MYVOTE = 2;
	private static final int VOTED = 1;
	private static final int UNVOTE = 0;
	private final int[] txtColors = { R.color.tag_color, R.color.voted_color_second, R.color.txt_voted };
	private VoteListener voteListener;
	private List<Option> opts;
	private List<String> colors;
	private boolean voted;
	private static float factor;
	private static int maxLen;
	private static final int ANIM_TIMER = 50;
	private static final int ANIM_DURATION = 500;


	public VoteOptions(Context context) {
		this(context, null);
		
	}

	public VoteOptions(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public VoteOptions(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		// Example: on a screen 1080 pixels wide, maxLen is 864, the width of the longest bar.
		maxLen = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
	}

	public VoteOptions setListener(VoteListener voteListener) {
		this.voteListener = voteListener;
		return this;
	}

	public VoteOptions setOptions(List<Option> opts, List<String> colors) {
		this.opts = opts;
		this.colors = colors;
		removeAllViews();
		if (opts != null)
			initOptions();
		return this;
	}

	public void setOptionsVoted(List<Option> opts, List<String> colors,
			String optId) {
		// setChosen runs without animation, so the percents show at once from the options' own
		// values.
		setOptions(opts, colors).setChosen(optId, null, null, false);
	}

	public void showResult(String optId, int[] newPercent, List<String> colors) {
		setChosen(optId, newPercent, colors, true);
	}

	private void setChosen(String optId, int[] newPercent,
			List<String> newcolors, boolean anim) {
		if (opts == null) {
			return;
		}
		if(newcolors != null) {
			colors = newcolors;
		}
		if (newPercent != null) {
			// factor makes the largest percent fill maxLen: with a top value of 40, factor is 2.5
			// and a 20% option gets a bar half of maxLen.
			factor = 100 / macPercent(newPercent);
		} else {
			factor = 100 / macPercent(opts);
		}
		// 移除分隔线，使子项下标与选项下标对应
		for (int i = opts.size() * 2; i >= 0; i -= 2) {
			removeViewAt(i);
		}
		for (int i = 0; i < opts.size(); i++) {
			if (newPercent != null) {
				// newPercent is read by option position, so it needs at least as many entries as
				// opts.
				opts.get(i).setVotePercent(newPercent[i]);
			}
			boolean chose = opts.get(i).getOptionId().equals(optId);
			final VoteItemView item = (VoteItemView) getChildAt(i);
			// Clearing the listener stops further votes once results are shown.
			item.setOnClickListener(null);
			item.showVoted(chose, colors.get(i), anim);
		}
	}

	private float macPercent(List<Option> opts) {
		int[] sortOption = new int[opts.size()];
		for (int i = 0; i < opts.size(); i++) {
			sortOption[i] = opts.get(i).getVotePercent();
		}
		Arrays.sort(sortOption);
		// After the ascending sort, the last entry is the largest percent.
		return sortOption[sortOption.length - 1];
	}
	
	private float macPercent(int[] newPercent) {
		// Cloned so that sorting leaves the caller's array in option order.
		int[] tempNewPercent = newPercent.clone();
		Arrays.sort(tempNewPercent);
		return tempNewPercent[tempNewPercent.length - 1];
	}

	/**
	 * 初始投票项，即未投票状态
	 */
	private void initOptions() {
		int h = getContext().getResources().getDimensionPixelSize(R.dimen.vote_item_h);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		lp.weight = 1;
		
		LayoutParams lpDivider = new LayoutParams(FormatUtil.pixOfDip(230),
				FormatUtil.pixOfDip(1));
		TextView divider= (TextView)View.inflate(getContext(), R.layout.option_list_divider, null);
		lpDivider.gravity = Gravity.CENTER_HORIZONTAL;
        divider.setLayoutParams(lpDivider);
        addView(divider);
        
		for (Option opt : opts) {
			VoteItemView item = new VoteItemView(getContext(), opt);
			item.setLayoutParams(lp);

			this.addView(item);
			
			TextView dividerInside= (TextView)View.inflate(getContext(), R.layout.option_list_divider, null);
	        dividerInside.setLayoutParams(lpDivider);
	        addView(dividerInside);
	        
			// The tag holds the option id that onClick reads back.
			item.setTag(opt.getOptionId());
			item.setOnClickListener(this);
		}
	}

	/**
	 * 未投票状态
	 */
	public void reset() {
		// The views are rebuilt only after a click has set voted; otherwise they stay as they are.
		if (voted) {
			voted = false;
			removeAllViews();
			initOptions();
		}
	}

	@Override
	public void onClick(final View v) {
		voted = true;
		if (voteListener != null) {
			voteListener.onVoteClicked(this, (String) v.getTag());
		} else {// 无监听时直接显示结果
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setChosen((String) v.getTag(), null, null, true);
				}
			}, 100);
		}

	}

	/**
	 * 解析颜色，失败时返回黑色
	 */
	static int parseColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Color.BLACK;
	}

	class VoteItemView extends RelativeLayout {
		private TextView tTitle;
		private TextView tColor;
		private TextView tPercent;
		private Option option;

		VoteItemView(Context context, Option option) {
			super(context);
			this.option = option;
			addTextView();
		}

		private void addTextView() {
			tTitle = new TextView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			tTitle.setLayoutParams(lp);
			tTitle.setGravity(Gravity.CENTER);
			tTitle.setText(option.getOptionContent());
			tTitle.setTextColor(getResources().getColor(txtColors[UNVOTE]));
			addView(tTitle);
		}

		void showVoted(boolean isChosen, String color, boolean anim) {
			// Children draw in the order they were added: the bar, then the percent, then the
			// title, which is re-added last so it draws over the bar.
			addColorBar();
			addPercentView();

			int colorTxt = txtColors[isChosen ? MYVOTE : VOTED];
			removeView(tTitle);
			addView(tTitle);// 位于colorbar之上
			tTitle.setTextColor(getResources().getColor(colorTxt));
			tPercent.setTextColor(getResources().getColor(colorTxt));
			tColor.setBackgroundColor(parseColor(color));
			if (anim) {
				tColor.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_x));
				animPercent();
			} else {
				tPercent.setText(option.getVotePercent() + "%");
			}
		}

		private void addColorBar() {
			tColor = new TextView(getContext());
			// Bar width = factor * maxLen * percent / 100, e.g. 2.5 * 864 * 20 / 100 = 432 pixels.
			LayoutParams lp = new LayoutParams(
					(int) (factor * maxLen * option
							.getVotePercent() / 100),
					LayoutParams.MATCH_PARENT);
			tColor.setLayoutParams(lp);
			addView(tColor);
		}

		private void addPercentView() {
			tPercent = new TextView(getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tPercent.setGravity(Gravity.CENTER_VERTICAL);
			tTitle.setGravity(Gravity.CENTER);
			tPercent.setLayoutParams(lp);
			addView(tPercent);
		}

		
		/**
		 * 做投票敲定，动画过渡
		 * */
		private float percentCounter;

		private void animPercent() {
			percentCounter = 0;
			// The percent is spread over ANIM_DURATION / ANIM_TIMER = 10 ticks: for 37% the step
			// is 3.7 per 50 ms tick, and the counter reaches 37 after about ten ticks.
			final float step = option.getVotePercent() / (float)(ANIM_DURATION / ANIM_TIMER);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					percentCounter += step;
					if (percentCounter >= option.getVotePercent()) {
						// The last tick shows the exact percent instead of the truncated counter,
						// and cancelling the Timer ends its background thread.
						asyncPercent(option.getVotePercent());// last case
						timer.cancel(); // ends the Timer's thread too
					} else {
						asyncPercent((int) percentCounter);
					}
				}
			}, 0, ANIM_TIMER);
		}

		private void asyncPercent(final int percent) {
			// The TimerTask runs on the Timer's thread, so the text update is posted to the view's
			// UI thread.
			tPercent.post(new Runnable() {// for update ui
						@Override
						public void run() {
							tPercent.setText(percent + "%");
						}
					});
		}

	}

	public interface VoteListener {

		/**
		 * Called on a click with the tapped option's id; results then appear only when showResult
		 * is called.
		 */
		void onVoteClicked(VoteOptions voteOptions, String optId);
	}
}
