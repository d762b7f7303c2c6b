// Stand-in for the forum SDK's MCShareAppActivity screen: shows what it was given to share and offers the system's share chooser.
package com.brasanix.share.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.ui.activity.ExtrasActivity;

import java.io.File;

public class MCShareAppActivity extends ExtrasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button shareBtn = new Button(this);
		shareBtn.setText("Share");
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(Intent.createChooser(createShareIntent(), "Share"));
			}
		});
		contentBox.addView(shareBtn);
	}

	/**
	 * The description and download link as text, with the cached picture when there is one, else
	 * the picture's address.
	 */
	private Intent createShareIntent() {
		Intent intent = getIntent();
		String imageFilePath = intent.getStringExtra("shareImageFilePath");
		Intent send = new Intent(Intent.ACTION_SEND);
		StringBuilder text = new StringBuilder();
		appendLine(text, intent.getStringExtra("shareContent"));
		if (imageFilePath != null && imageFilePath.length() > 0) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
		} else {
			send.setType("text/plain");
			appendLine(text, intent.getStringExtra("sharePic"));
		}
		appendLine(text, intent.getStringExtra("shareUrl"));
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		return send;
	}

	private void appendLine(StringBuilder text, String line) {
		if (line == null || line.length() == 0) {
			return;
		}
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(line);
	}
}
