/*
 * Builds one styled text from a list of Section pieces in order. Each section's text is appended,
 * and its colour and bold flag become spans covering exactly its own characters. Sections are
 * built with chained setters and read only by formatString.
 */
package com.zalvonix.carclub.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * 把多段文字拼成一段带颜色/粗体的文本
 */
public class HtmlUtil {

	/**
	 * Colour and bold are optional; a section with neither is appended as plain text.
	 */
	public static class Section {
		private final String text;
		private String color;
		private boolean bold;

		public Section(String text) {
			this.text = text;
		}

		/**
		 * @param color 如"#7C7C7C"
		 */
		public Section setColor(String color) {
			this.color = color;
			return this;
		}

		public Section setBold() {
			this.bold = true;
			return this;
		}
	}

	public static CharSequence formatString(List<Section> sections) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (sections == null) {
			return sb;
		}
		for (Section s : sections) {
			// Null sections and sections without text are skipped, so they add no characters and
			// no spans.
			if (s == null || s.text == null) {
				continue;
			}
			int start = sb.length();
			sb.append(s.text);
			int end = sb.length();
			// Spans cover [start, end) of this section alone, e.g. "ab" then "cd" give [0,2) and
			// [2,4); exclusive-exclusive keeps later text from picking them up.
			if (s.color != null) {
				try {
					// A colour that will not parse adds no colour span, but the text is still
					// appended and can still be bold.
					sb.setSpan(new ForegroundColorSpan(Color.parseColor(s.color)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IllegalArgumentException e) {
					// unknown color: keep default
				}
			}
			if (s.bold) {
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}
}
