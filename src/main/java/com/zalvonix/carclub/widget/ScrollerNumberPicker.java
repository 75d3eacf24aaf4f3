/*
 * Vertical wheel that draws strings around a central selection band. A drag moves pos directly; on
 * release the wheel either flings through the Scroller or snaps straight away. computeScroll
 * replays the Scroller each frame through moveTo, which keeps selected at the item nearest the
 * centre and reports changes. Once the motion ends, settle snaps pos to that item's exact spot and
 * then calls endSelect. setDefault jumps without notifying.
 */
package com.zalvonix.carclub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zalvonix.carclub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器: 一列字符串, 中间一行为选中项, 上下拖动选择, 停下时回调
 */
public class ScrollerNumberPicker extends View {

	/**
	 * selecting may fire many times during one gesture; endSelect fires once when the wheel comes
	 * to rest.
	 */
	public interface OnSelectListener {
		/** 滚动停下, 选中 id 项 */
		void endSelect(int id, String text);

		/** 滚动中经过 id 项 */
		void selecting(int id, String text);
	}

	private List<String> data = new ArrayList<String>();
	/**
	 * Always the item whose slot is nearest pos, rounded to the nearest item.
	 */
	private int selected;
	private OnSelectListener onSelectListener;

	/**
	 * unitHeight is the height of one row in pixels; itemNumber is how many rows the measured
	 * height leaves room for.
	 */
	private final int unitHeight, itemNumber;
	private final int normalColor, selectedColor, lineColor;
	private final float normalSize, selectedSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 滚动位置: 第 i 项居中时为 i * unitHeight */
	private int pos;
	private float lastY;
	/**
	 * True from release until endSelect, so computeScroll knows to snap when the Scroller stops.
	 */
	private boolean settling;
	private final Scroller scroller;
	private VelocityTracker velocity;
	/**
	 * Scaled from ViewConfiguration; slower releases snap without a fling, faster ones are capped
	 * at maxFling.
	 */
	private final int minFling, maxFling;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999);
		normalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, sp(16));
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		selectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, sp(20));
		unitHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_unitHight, (int) sp(40));
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFDDDDDD);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
	}

	private float sp(int v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
	}

	public void setData(List<String> data) {
		this.data = data;
		// Keeps the selection if it still fits, else moves to the last item, e.g. selected 7 with
		// 3 items gives 2; an empty list gives 0.
		setDefault(Math.min(selected, Math.max(0, data.size() - 1)));
		requestLayout();
	}

	/**
	 * Selects item index at once, without calling the listener.
	 */
	public void setDefault(int index) {
		scroller.forceFinished(true);
		settling = false;
		selected = index;
		pos = index * unitHeight;
		invalidate();
	}

	public String getSelectedText() {
		// An empty list gives "" instead of throwing.
		return selected < data.size() ? data.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	private int maxPos() {
		// Offset at which the last item is centred; 0 for an empty or single-item list.
		return Math.max(0, data.size() - 1) * unitHeight;
	}

	private void moveTo(int newPos) {
		pos = Math.max(0, Math.min(newPos, maxPos()));
		// Rounds to the nearest item, e.g. unitHeight 40: pos 70 gives (70 + 20) / 40 = 2, and pos
		// 59 gives 1.
		int index = (pos + unitHeight / 2) / unitHeight;
		if (index != selected) {
			selected = index;
			if (onSelectListener != null)
				onSelectListener.selecting(selected, getSelectedText());
		}
		invalidate();
	}

	/**
	 * Scrolls to the nearest item; once it rests there, endSelect is called.
	 */
	private void settle() {
		// Aims at the exact offset of the selected item; if pos is already there, the wheel is at
		// rest.
		int target = selected * unitHeight;
		if (pos != target) {
			// A 200 ms snap; when it finishes, computeScroll calls settle again, and that call
			// takes the else branch.
			scroller.startScroll(0, pos, 0, target - pos, 200);
			invalidate();
		} else {
			// Clears the flag before notifying, so endSelect runs once per gesture.
			settling = false;
			if (onSelectListener != null)
				onSelectListener.endSelect(selected, getSelectedText());
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, every frame moves the wheel through moveTo, so clamping and
		// selecting apply to flings and snaps too.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
			postInvalidate();
		} else if (settling) {
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A disabled or empty wheel does not take the touch, leaving it to the parent.
		if (!isEnabled() || data.isEmpty())
			return false;
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			settling = false;
			lastY = ev.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging the finger up increases pos and moves toward later items.
			moveTo(pos + (int) (lastY - ev.getY()));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, limited to maxFling.
			velocity.computeCurrentVelocity(1000, maxFling);
			int vy = (int) velocity.getYVelocity();
			velocity.recycle();
			velocity = null;
			settling = true;
			if (Math.abs(vy) > minFling) {
				// The velocity is negated because a finger moving up has negative velocity but
				// must raise pos; the fling is bounded to 0..maxPos.
				scroller.fling(0, pos, 0, -vy, 0, 0, 0, maxPos());
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is measured at the larger selected size so the longest string fits when it is
		// highlighted.
		paint.setTextSize(selectedSize);
		float textWidth = 0;
		for (String s : data)
			textWidth = Math.max(textWidth, paint.measureText(s));
		// The preferred height shows itemNumber rows, e.g. 5 × 40 = 200 px plus padding, and the
		// parent's spec may override it.
		setMeasuredDimension(resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemNumber * unitHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		paint.setColor(lineColor);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - unitHeight / 2f, getWidth(), centerY - unitHeight / 2f, paint);
		canvas.drawLine(0, centerY + unitHeight / 2f, getWidth(), centerY + unitHeight / 2f, paint);
		for (int i = 0; i < data.size(); i++) {
			// Item i is centred at its offset from pos, e.g. centre 100, i = 3, unitHeight 40 and
			// pos 80 give 100 + 120 - 80 = 140.
			float y = centerY + i * unitHeight - pos;
			// Items more than one row outside the view are not drawn.
			if (y < -unitHeight || y > getHeight() + unitHeight)
				continue;
			boolean isSelected = i == selected;
			paint.setColor(isSelected ? selectedColor : normalColor);
			paint.setTextSize(isSelected ? selectedSize : normalSize);
			// The text's vertical middle is put on y.
			canvas.drawText(data.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
