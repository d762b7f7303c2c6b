package com.brasanix.gallery.android;

import android.app.Activity;

import com.brasanix.gallery.android.support.AppTestBase;
import com.brasanix.gallery.android.ui.activity.HomePageActivity;

import org.junit.Test;

/**
 * The program's start under Robolectric (README): the server stand-in runs, SplashScreenActivity
 * is launched as the launcher would, and the home page with its selected tab is printed.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		HomePageActivity home = launchHome();
		Activity tab = currentTab(home);
		idle(3000);
		System.out.println("Showing: " + home.getClass().getName() + " / tab " + tab.getClass().getName());
		System.out.println("Texts: " + texts(home.getWindow().getDecorView()) + " "
				+ texts(tab.getWindow().getDecorView()));
	}
}
