package com.brasanix.gallery.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;

/**
 * Views of one CategoryListAdapter cell: the board button and the board picture.
 */
public class CategoryListHolder {

	private Button button;
	private ImageView boardImg;

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public ImageView getBoardImg() {
		return boardImg;
	}

	public void setBoardImg(ImageView boardImg) {
		this.boardImg = boardImg;
	}
}
