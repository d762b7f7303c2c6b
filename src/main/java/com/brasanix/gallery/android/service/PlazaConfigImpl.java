/*
 * Gallery app's delegate for the plaza screens. A search result opens an image detail screen
 * chosen from GalleryApplication.GALLERY_TYPE, with the same extras the forum config uses.
 * getUserId asks the login interceptor first and returns 0 when it declines. Pressing Back shows a
 * confirm dialog whose positive button either sends the app home or finishes and exits. Dialog
 * texts are looked up by resource name through MCResource.
 */
package com.brasanix.gallery.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.gallery.android.application.GalleryApplication;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity1;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity2;
import com.brasanix.gallery.android.ui.activity.ImageDetailActivity3;
import com.brasanix.gallery.android.util.MCResource;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;

public class PlazaConfigImpl implements
        PlazaConfig.PlazaDelegate, GalleryTypeConstant, MCConstant {

	/**
	 * Empty body: clicks on plaza app items do nothing in this app.
	 */
	@Override
	public void onAppItemClick(final Context context,
			PlazaAppModel plazaAppModel) {
	}
	
	@Override
	public void onSearchItemClick(final Context context,
			SearchModel searchModel) {
		// Started directly from the given context; getGalleryIntent decides which screen it is.
		Intent intent = getGalleryIntent(context, searchModel);
		context.startActivity(intent);
	}
	
	@Override
	public long getUserId(Context context) {
		// Stays 0 unless the interceptor returns true and the user service is queried.
		long userId = 0;
		if (LoginInterceptor.doInterceptor(context, null)) {
			UserService userService = new UserServiceImpl(context);
			userId = userService.getLoginUserId();
		}
		return userId;
	}
	
	@Override
	public boolean onPlazaBackPressed(final Context context) {
		// Returns true right after showing the dialog; leaving happens only in the positive
		// button's callback.
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(context);
        exitDialog.setTitle(getStringByName(context, "mc_gallery_dialog_tip"));
        exitDialog.setMessage(getStringByName(context, "mc_gallery_home_page_exit_text"));
        exitDialog.setPositiveButton(getStringByName(context, "mc_gallery_dialog_confirm"), new DialogInterface.OnClickListener() {         
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
				// When the ad helper reports loading, the app is sent to the home screen instead
				// of exiting. Otherwise context is cast to Activity, finished, and the process
				// ends, so this path needs an Activity context.
				if (MCAdExhibitionHelper.checkIsLoading(context)) {
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					// NEW_TASK is needed because the home activity runs in a different task from
					// this app.
					home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(home);

				} else {
					
					((Activity) context).finish();
					System.exit(0);
				}
            }
        });
        exitDialog.setNegativeButton(getStringByName(context, "mc_gallery_dialog_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Created and shown in one step; the cancel button's empty listener leaves the dialog's
        // default dismiss as the only effect.
        exitDialog.create().show();
		return true;
	}
	
	private Intent getGalleryIntent(Context context, SearchModel searchModel) {
		Intent intent = null;
		ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
		GalleryModel model = new GalleryModel();
        model.setBoardId(searchModel.getBoardId());
        model.setTopicId(searchModel.getTopicId());
        galleryModels.add(model);
        
		// The switch has no default, so GALLERY_TYPE must match one of the four cases; otherwise
		// intent stays null and the putExtra calls below throw.
		switch (GalleryApplication.GALLERY_TYPE) {
			case GALLERY_1:
				intent = new Intent(context, ImageDetailActivity1.class);
				break;
			case GALLERY_2:
				intent = new Intent(context, ImageDetailActivity2.class);
				break;
			case GALLERY_3:
				intent = new Intent(context, ImageDetailActivity3.class);
				break;
			// GALLERY_WEI_BO shares ImageDetailActivity3 with GALLERY_3.
			case GALLERY_WEI_BO:
				intent = new Intent(context, ImageDetailActivity3.class);
				break;
		}
		// Same three extras as ForumConfigImpl's posts-notice click, so the detail screens get the
		// same input from both entry points.
		intent.putExtra("isPostsNoticeActivity", true);
		intent.putExtra("current_img_position", 0);
		intent.putExtra("galleryModels", galleryModels);
		return intent;
	}
	
	private static String getStringByName(Context context, String name) {
		MCResource resource = MCResource.getInstance(context);
		// Maps the resource name to an id through MCResource, then reads the string through the
		// context.
		return context.getString(resource.getStringId(name));
	}
}
