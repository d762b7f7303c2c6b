// Stand-in for the forum SDK's PointImageViewActivity screen: shows the extras it was started with.
package com.brasanix.base.android.ui.activity;

public class PointImageViewActivity extends ExtrasActivity {
}
