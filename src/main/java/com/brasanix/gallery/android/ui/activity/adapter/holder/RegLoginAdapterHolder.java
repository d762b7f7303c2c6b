/*
 * Caches the one MCTextView of a RegLoginListAdapter row, so the adapter finds it once and reuses
 * it when the row is recycled.
 */
package com.brasanix.gallery.android.ui.activity.adapter.holder;

import com.brasanix.gallery.android.ui.widget.MCTextView;

/**
 * Views of one RegLoginListAdapter row.
 */
public class RegLoginAdapterHolder {

	private MCTextView mcForumEmailSelectionText;

	public MCTextView getMcForumEmailSelectionText() {
		return mcForumEmailSelectionText;
	}

	public void setMcForumEmailSelectionText(MCTextView mcForumEmailSelectionText) {
		this.mcForumEmailSelectionText = mcForumEmailSelectionText;
	}
}
