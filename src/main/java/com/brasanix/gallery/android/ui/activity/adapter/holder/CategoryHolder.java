/*
 * Holds the board-name TextView of a category row, so the adapter finds it once and reuses it.
 */
package com.brasanix.gallery.android.ui.activity.adapter.holder;

import android.widget.TextView;

/**
 * Views of one CategoryAdapter row.
 */
public class CategoryHolder {

	private TextView categoryText;

	public TextView getCategoryText() {
		return categoryText;
	}

	public void setCategoryText(TextView categoryText) {
		this.categoryText = categoryText;
	}
}
