// Stand-in for the forum SDK's screens: the base of the plain stand-in screens, showing the screen's name and the extras it was started with.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ExtrasActivity extends Activity {

	/**
	 * The vertical box the views are built in. Subclasses add their controls below the extras.
	 */
	protected LinearLayout contentBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentBox = new LinearLayout(this);
		contentBox.setOrientation(LinearLayout.VERTICAL);
		addText(getClass().getSimpleName());
		addText(getExtrasText());
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(contentBox);
		setContentView(scrollView);
	}

	protected TextView addText(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		contentBox.addView(textView);
		return textView;
	}

	/**
	 * One "key: value" line per extra, sorted by key.
	 */
	private String getExtrasText() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return "";
		}
		List<String> keys = new ArrayList<String>(extras.keySet());
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(key).append(": ").append(extras.get(key));
		}
		return text.toString();
	}
}
