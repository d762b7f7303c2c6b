package com.brasanix.gallery.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one CategoryMenuAdapter cell: the selectable box, the board picture and its name.
 */
public class CategoryMenuHolder {

	private ImageView img;
	private TextView text;
	private RelativeLayout box;

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}

	public TextView getText() {
		return text;
	}

	public void setText(TextView text) {
		this.text = text;
	}

	public RelativeLayout getBox() {
		return box;
	}

	public void setBox(RelativeLayout box) {
		this.box = box;
	}
}
