/*
 * Turns ranges of a SpannableStringBuilder into clickable spans, one per InputObject, then shows
 * the builder in a TextView set up to deliver clicks. Call addActionOnTextViewWithoutLink for each
 * part before calling setSpannableText.
 */
package com.zalvonix.carclub.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes several parts of one text clickable, each reporting its own InputObject.
 */
public class MultiActionTextView {

	public interface MultiActionTextviewClickListener {
		void onTextClick(InputObject inputObject);
	}

	/**
	 * Marks the input's span in its builder as clickable, drawn in the link colour without an
	 * underline.
	 */
	public static void addActionOnTextViewWithoutLink(final InputObject input) {
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the clickable
		// range.
		input.getStringBuilder().setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				input.getMultiActionTextviewClickListener().onTextClick(input);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// linkColor comes from the TextView's link colour, which setSpannableText sets, so
				// the parts are drawn in colorId.
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}, input.getStartSpan(), input.getEndSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Shows the built text with its clickable parts in the colour colorId.
	 */
	public static void setSpannableText(TextView tv, SpannableStringBuilder text, int colorId) {
		tv.setText(text);
		tv.setLinkTextColor(tv.getResources().getColor(colorId));
		// Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
