/*
 * Plain holder that MultiActionTextView reads when it marks a clickable part and when it reports a
 * click.
 */
package com.zalvonix.carclub.multiactiontextview;

import android.text.SpannableStringBuilder;

import com.zalvonix.carclub.multiactiontextview.MultiActionTextView.MultiActionTextviewClickListener;

/**
 * One clickable part of a text: its span in the shared builder, the listener and the value
 * (operationType) that the listener is given.
 */
public class InputObject {

	/**
	 * Start offset in stringBuilder. It goes to setSpan together with endSpan, so both must lie
	 * within the builder's length, and start must not exceed end.
	 */
	private int startSpan;
	private int endSpan;
	private SpannableStringBuilder stringBuilder;
	/**
	 * The span calls this listener on click without a null check, so it has to be set before the
	 * text can be clicked.
	 */
	private MultiActionTextviewClickListener multiActionTextviewClickListener;
	/**
	 * MultiActionTextView never reads this value. It returns to the listener inside this object,
	 * so one listener can tell the parts apart.
	 */
	private String operationType;

	public int getStartSpan() {
		return startSpan;
	}

	public void setStartSpan(int startSpan) {
		this.startSpan = startSpan;
	}

	public int getEndSpan() {
		return endSpan;
	}

	public void setEndSpan(int endSpan) {
		this.endSpan = endSpan;
	}

	public SpannableStringBuilder getStringBuilder() {
		return stringBuilder;
	}

	public void setStringBuilder(SpannableStringBuilder stringBuilder) {
		this.stringBuilder = stringBuilder;
	}

	public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
		return multiActionTextviewClickListener;
	}

	public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener listener) {
		this.multiActionTextviewClickListener = listener;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
}
