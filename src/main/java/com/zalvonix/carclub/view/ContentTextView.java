/*
 * TextView whose touch handling goes to the ClickableSpan under the finger; if there is none, the
 * event goes to TextView. spanAt maps the touch point to a character offset through the text
 * Layout.
 */
package com.zalvonix.carclub.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text of a notice in a list: a touch on a clickable span (a tag) runs that span only, any other
 * touch is an ordinary click on the view.
 */
public class ContentTextView extends TextView {

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checked on every event, so a gesture that begins on plain text and moves onto a span
		// goes to the span from then on.
		ClickableSpan span = spanAt(event);
		if (span == null)
			return super.onTouchEvent(event);
		// Only ACTION_UP triggers the span; a down or a move just marks the gesture as taken.
		if (event.getAction() == MotionEvent.ACTION_UP)
			span.onClick(this);
		// Returning true on ACTION_DOWN is what makes the view receive the later events of the
		// gesture.
		return true;
	}

	private ClickableSpan spanAt(MotionEvent event) {
		Layout layout = getLayout();
		if (!(getText() instanceof Spanned) || layout == null)
			return null;
		// Turns view coordinates into layout coordinates by removing padding and adding the
		// current scroll.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		// Picks the line for y, then the character offset nearest x on that line.
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
		// When spans overlap, the first one returned wins.
		return spans.length > 0 ? spans[0] : null;
	}
}
