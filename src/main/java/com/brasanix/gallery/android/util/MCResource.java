/*
 * Looks up resource ids by name and type through one shared instance bound to the application
 * context.
 */
package com.brasanix.gallery.android.util;

import android.content.Context;

/**
 * Finds resource ids by name in the application's package.
 */
public class MCResource {

    /**
     * The shared instance, rebuilt when a different application context asks for it.
     */
    private static MCResource resource = null;
    private Context context;

    private MCResource(Context context) {
        this.context = context;
    }

    /**
     * One instance per application context; a new application gets a new instance.
     */
    public static MCResource getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Compares contexts by identity, so only the exact same object reuses the instance.
        if (resource == null || resource.context != appContext) {
            resource = new MCResource(appContext);
        }
        return resource;
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so every getter
        // below can return 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getColorId(String name) {
        return getId(name, "color");
    }

    public int getAnimId(String name) {
        return getId(name, "anim");
    }

    public int getDimenId(String name) {
        return getId(name, "dimen");
    }
}
