/*
 * A titled page holding one WebView that opens the address passed in the arguments; its title is
 * the news string id, which the host prefers over a title name.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.utils.StringUtil;

/**
 * Shows the web page of an article, whose address comes under KEY_URI.
 */
public class WebFragment extends TitleFragment {

	public static final String KEY_URI = "key_uri";

	@Override
	public int getTitleId() {
		return R.string.news;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.web_container, container, false);
		WebView webView = (WebView) rootView.findViewById(R.id.webView);
		// Links inside the article open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		// With no arguments or an empty address the view stays blank.
		String uri = getArguments() != null ? getArguments().getString(KEY_URI) : null;
		if (!StringUtil.isEmpty(uri))
			webView.loadUrl(uri);
		return rootView;
	}
}
