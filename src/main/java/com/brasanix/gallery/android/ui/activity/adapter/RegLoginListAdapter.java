/*
 * Shows a list of email strings, one row each, in a layout looked up by name through MCResource.
 * getView inflates or reuses a row and keeps its single text view in a RegLoginAdapterHolder
 * stored as the row tag. It then sets that text to the email at the position.
 */
package com.brasanix.gallery.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.gallery.android.ui.activity.adapter.holder.RegLoginAdapterHolder;
import com.brasanix.gallery.android.ui.widget.MCTextView;
import com.brasanix.gallery.android.util.MCResource;

import java.util.ArrayList;

public class RegLoginListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows read this list directly. After setEmailSections replaces it, notifyDataSetChanged is
	 * needed for the list to redraw.
	 */
	private ArrayList<String> emailSections;
	private MCResource galleryResource;
	
	public ArrayList<String> getEmailSections() {
		return emailSections;
	}

	public void setEmailSections(ArrayList<String> emailSections) {
		this.emailSections = emailSections;
	}

	public RegLoginListAdapter(Context ctx, ArrayList<String> emailSections, MCResource galleryResource) {
		this.emailSections = emailSections;
		this.inflater = LayoutInflater.from(ctx);	
		this.galleryResource = galleryResource;		
	}
	
	@Override
	public int getCount() {
		// Row count follows the current list, so an empty list shows no rows.
		return emailSections.size();
	}

	@Override
	public Object getItem(int position) {
		return emailSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegLoginAdapterHolder holder;
		// The email is read first, so a position past the list end throws before any view work.
		String email = this.emailSections.get(position);
		
		//取view
		if (convertView == null || position == 0) {
			// A null convertView or position 0 inflates a new row and holder, so position 0 never
			// reuses a recycled row. Other positions take the holder from the tag, which must be a
			// RegLoginAdapterHolder.
			convertView = inflater.inflate(galleryResource.getLayoutId("mc_gallery_user_register_login_item"), null);
			holder = new RegLoginAdapterHolder();
			initLoginAndRegisterListAdapter(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (RegLoginAdapterHolder) convertView.getTag();
		}
		
		//初始化数据
		initEmailSections(holder, email);
		
		return convertView;
	}

	/**
	 * Finds the email text view by its resource name and keeps it in the holder, so reused rows
	 * skip the lookup.
	 */
	private void initLoginAndRegisterListAdapter(View convertview,
			RegLoginAdapterHolder holder) {
		//emailSection		
		holder.setMcForumEmailSelectionText((MCTextView)convertview.findViewById(galleryResource.getViewId("mc_gallery_user_email_selection_text")));
		
	}

	/**
	 * Overwrites the text on every bind, so a reused row never shows the previous email.
	 */
	private void initEmailSections(RegLoginAdapterHolder holder, String emailSection) {
		//emailSection
		holder.getMcForumEmailSelectionText().setText(emailSection);
	}
}
