/*
 * Builds and shows a confirm/cancel alert dialog whose button labels are looked up by name through
 * MCResource. createTwoButtonDialog must run before showDialog, because the builder is created
 * there and showDialog uses it without a null check. The builder is kept and reused on later
 * calls, so each call overwrites the title, message and button listeners.
 */
package com.brasanix.gallery.android.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brasanix.gallery.android.util.MCResource;

public class MCAlertDialog {
    
    private Context context;
    
    private MCResource galleryResource;
    
    private AlertDialog.Builder builder = null;
    
    public MCAlertDialog(Context context,MCResource galleryResource){
        this.galleryResource = galleryResource;
        this.context= context;
    }
    
    public void createTwoButtonDialog(String title, String message,
            DialogInterface.OnClickListener confirmClick,
            DialogInterface.OnClickListener cancelClick) {

        initBaseBuilder(context, title, message);
        showTwoButtonAlert(confirmClick, cancelClick);
    }

    private void showTwoButtonAlert(DialogInterface.OnClickListener confirmClick,
            DialogInterface.OnClickListener cancelClick) {

        // The label names must resolve through MCResource when this runs, because getString is
        // called with the id it returns.
        builder.setPositiveButton(context.getString(galleryResource.getStringId("mc_gallery_dialog_confirm")),
                confirmClick).setNegativeButton(context.getString(galleryResource.getStringId("mc_gallery_dialog_cancel")),
                        cancelClick);
    }

    private void initBaseBuilder(Context context, String title, String message) {
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title).setMessage(message);
    }
    
    public void showDialog(){
        // Each call creates a new dialog from the current builder settings, so calling it twice
        // shows two dialogs.
        builder.create().show();
    }

}
