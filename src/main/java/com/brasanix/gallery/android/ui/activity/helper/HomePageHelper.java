/*
 * Process-wide holder, created on the first getInstance call, for a single home-page button
 * listener; each setListener replaces the previous one, and getListener returns null until one is
 * set.
 */
package com.brasanix.gallery.android.ui.activity.helper;

public class HomePageHelper {

    private static HomePageHelper helper;

    public static HomePageHelper getInstance() {
        if (helper == null) {
            helper = new HomePageHelper();
        }

        return helper;
    }

    public interface HomePageBtnListener {

        public void onHomePageBtnClick();
    }

    private HomePageBtnListener homePageClickListener;

    public HomePageBtnListener getListener() {
        return homePageClickListener;
    }

    public void setListener(HomePageBtnListener listener) {
        this.homePageClickListener = listener;
    }

}
