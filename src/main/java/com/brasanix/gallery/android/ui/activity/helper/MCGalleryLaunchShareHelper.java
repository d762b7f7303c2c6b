/*
 * Starts the share activity with the text, picture URL, share URL and SMS URL as string extras,
 * plus a local image path when that file exists.
 */
package com.brasanix.gallery.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.share.android.activity.MCShareAppActivity;

import java.io.File;

public class MCGalleryLaunchShareHelper {
    
    public static void shareContentWithBitmapAndUrl(String content,String imageFilePath,String picUrl,String shareUrl,String smsUrl,Context context){
        Intent intent = new Intent(context,MCShareAppActivity.class);
        intent.putExtra("shareContent", content);
        intent.putExtra("sharePic", picUrl);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("smsUrl", smsUrl);
        // The path must not be null, since new File(null) throws NullPointerException; a missing
        // file sends an empty string, so the extra is always present.
        File imageFile = new File(imageFilePath);
        if(imageFile.exists()){
            intent.putExtra("shareImageFilePath", imageFilePath);
        }else{
            intent.putExtra("shareImageFilePath", "");
        }
        context.startActivity(intent);
    }
    
}
