/*
 * Caches the views of one reply row, so an adapter looks them up once when the row is inflated and
 * reuses them when the row is recycled. Each view has a getter and a setter, except lookSourceBtn
 * and adViewHeaderBox, which can only be set.
 */
package com.brasanix.gallery.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brasanix.gallery.android.ui.widget.MCTextView;

/**
 * Views of one reply row: a PostsNoticeAdapter notice, or a CommentAdapter comment, which uses
 * the nickname, date, content, quote, reply button and ad box.
 */
public class PostsNoticeHolder {

	private MCTextView titleText;
	private MCTextView replyStatusText;
	private MCTextView nickNameText;
	private MCTextView dateText;
	/**
	 * A layout rather than a text view, so the row's content goes in as child views.
	 */
	private LinearLayout commentContentBox;
	private MCTextView quoteContextText;
	private Button replyBtn;
	private Button lookSourceBtn;
	private ImageView newImg;
	private RelativeLayout adViewBox;
	private RelativeLayout adViewHeaderBox;

	public MCTextView getTitleText() {
		return titleText;
	}

	public void setTitleText(MCTextView titleText) {
		this.titleText = titleText;
	}

	public MCTextView getReplyStatusText() {
		return replyStatusText;
	}

	public void setReplyStatusText(MCTextView replyStatusText) {
		this.replyStatusText = replyStatusText;
	}

	public MCTextView getNickNameText() {
		return nickNameText;
	}

	public void setNickNameText(MCTextView nickNameText) {
		this.nickNameText = nickNameText;
	}

	public MCTextView getDateText() {
		return dateText;
	}

	public void setDateText(MCTextView dateText) {
		this.dateText = dateText;
	}

	public LinearLayout getCommentContentBox() {
		return commentContentBox;
	}

	public void setCommentContentBox(LinearLayout commentContentBox) {
		this.commentContentBox = commentContentBox;
	}

	public MCTextView getQuoteContextText() {
		return quoteContextText;
	}

	public void setQuoteContextText(MCTextView quoteContextText) {
		this.quoteContextText = quoteContextText;
	}

	public Button getReplyBtn() {
		return replyBtn;
	}

	public void setReplyBtn(Button replyBtn) {
		this.replyBtn = replyBtn;
	}

	/**
	 * Set-only: no getter exists, so the button is stored but cannot be read back through the
	 * holder.
	 */
	public void setLookSourceBtn(Button lookSourceBtn) {
		this.lookSourceBtn = lookSourceBtn;
	}

	public ImageView getNewImg() {
		return newImg;
	}

	public void setNewImg(ImageView newImg) {
		this.newImg = newImg;
	}

	public RelativeLayout getAdViewBox() {
		return adViewBox;
	}

	public void setAdViewBox(RelativeLayout adViewBox) {
		this.adViewBox = adViewBox;
	}

	/**
	 * Set-only like lookSourceBtn; unlike adViewBox, the header box cannot be read back through
	 * the holder.
	 */
	public void setAdViewHeaderBox(RelativeLayout adViewHeaderBox) {
		this.adViewHeaderBox = adViewHeaderBox;
	}
}
