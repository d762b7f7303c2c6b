/*
 * Placeholder layout for an image that failed to load: a 32 dp icon centered in the box, with a
 * failure message centered below it. All views are built in code from MCResource names during
 * construction. The context must be an Activity, because the constructor casts it for the density
 * lookup.
 */
package com.brasanix.gallery.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.gallery.android.util.MCResource;

public class MCErrorImgBox extends RelativeLayout {

    private Activity activity;
    private MCResource galleryResource;

    public MCErrorImgBox(Context context) {
        this(context, null);
    }

    public MCErrorImgBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
        init();
    }

    private void init() {
        galleryResource = MCResource.getInstance(getContext());
        
        ImageView errorImg = new ImageView(getContext());
        errorImg.setBackgroundResource(galleryResource.getDrawableId("mc_forum_x_img2"));
        // The fixed id lets the text's BELOW rule refer to the icon, since RelativeLayout rules
        // need a non-zero id.
        errorImg.setId(1001);
        // 图片加载出错底部图片大小为32x32
        float errorImgWidth = 32*PhoneUtil.getDisplayDensity(activity);
        // Density converts 32 dp to pixels; for example, density 1.5 gives 48 by 48 px, and the
        // int cast drops any fraction.
        LayoutParams errorImgLps = new LayoutParams((int) errorImgWidth, (int) errorImgWidth);
        errorImgLps.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorImg, errorImgLps);
        
        TextView errorText = new TextView(getContext());
        errorText.setText(galleryResource.getStringId("mc_gallery_home_page_img_load_error"));
        errorText.setTextColor(getResources().getColor(
                galleryResource.getColorId("mc_forum_mc_gallery_load_img_text_fail")));
        LayoutParams errorTextLps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(errorText, errorTextLps);
        errorTextLps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorTextLps.addRule(RelativeLayout.BELOW, errorImg.getId());
    }

}
