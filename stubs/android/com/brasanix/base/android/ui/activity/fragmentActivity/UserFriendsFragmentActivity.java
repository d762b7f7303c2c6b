// Stand-in for the forum SDK's UserFriendsFragmentActivity screen: shows the extras it was started with.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import com.brasanix.base.android.ui.activity.ExtrasActivity;

public class UserFriendsFragmentActivity extends ExtrasActivity {
}
