/*
 * Hosts a user home fragment and turns its clicks into navigation to other screens. initData
 * creates the user service and resource lookup and adds the activity to a static set shared by
 * every instance. initViews inflates the layout and finds the fragment, and initWidgetActions
 * attaches the click listener, so the three must run in that order. The fragment is pointed at a
 * new user id and refreshed when a new intent arrives, and also on resume when the helper reports
 * a user change. onDestroy removes the activity from the shared set.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PointImageViewActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.fragment.UserHomeFragment;
import com.brasanix.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.gallery.android.ui.activity.helper.MCUserClickHelper;

import java.util.HashSet;
import java.util.Set;

public class UserHomePageActivity extends BaseFragmentActivity implements MCConstant {

    /**
     * Static, so one set spans all live instances. The first initData creates it, so it is null
     * before that, and getUserHomeSets returns it as is. Because it is a HashSet, adding the same
     * activity twice keeps one entry.
     */
    protected static Set<UserHomePageActivity> userHomeSets = null;

    /**
     * Found in the layout by initViews, not created here. Every later method dereferences it, so
     * it must be non-null by then.
     */
    protected UserHomeFragment userHomeFragment;

    private MCResource resource;

    private UserService userService;

    @Override
    protected void initData() {
        userService = new UserServiceImpl(this);
        resource = MCResource.getInstance(this);
        // fragmentManager is inherited, and initViews looks the fragment up through it.
        fragmentManager = getSupportFragmentManager();
        if (userHomeSets == null) {
            userHomeSets = new HashSet<UserHomePageActivity>();
        }
        // Every instance registers itself here and stays in the set until onDestroy removes it.
        userHomeSets.add(this);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_home_fragment_activity"));
        // The fragment is declared in the layout, so it exists right after setContentView and is
        // fetched by view id rather than added by a transaction.
        userHomeFragment = (UserHomeFragment) fragmentManager.findFragmentById(resource
                .getViewId("mc_forum_user_home_fragment"));

    }

    @Override
    protected void initWidgetActions() {
        // Needs userHomeFragment from initViews. Without this call the fragment's clicks reach
        // none of the handlers below.
        userHomeFragment.setUserTopicClickListener(clickListener);
    }

    /**
     * Each handler either hands off to MCForumHelper or starts an activity with extras naming the
     * user. The handlers that read userInfo need it to be non-null.
     */
    private UserHomeFragment.UserTopicClickListener clickListener = new UserHomeFragment.UserTopicClickListener() {

        @Override
        public void onUserTopicClick(View view, UserInfoModel userInfo, long boardId) {
            // Topic, reply and favorites clicks share one helper call and differ only in the code
            // passed: 1 here, 0 for replies, 2 for favorites.
            MCForumHelper.onTopicClick(UserHomePageActivity.this, resource, view, 1, boardId, userInfo);
        }

        @Override
        public void onUserReplyClick(View view, UserInfoModel userInfo, long boardId) {
            MCForumHelper.onTopicClick(UserHomePageActivity.this, resource, view, 0, boardId, userInfo);

        }

        @Override
        public void onUserFollowClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this, FanOrFollowActivity.class);
            intent.putExtra("userId", userInfo.getUserId());
            // One screen serves both follows and fans, told apart by friendType: 2 here and 1 in
            // onUserFanClick.
            intent.putExtra("friendType", 2);
            startActivity(intent);
        }

        @Override
        public void onUserFindFriendsClick(View view) {
            Intent intent = new Intent(UserHomePageActivity.this, UserFriendsFragmentActivity.class);
            // The key is spelled as it stands, and the receiving activity must read the same
            // spelling.
            intent.putExtra("my_friedns", false);
            startActivity(intent);

        }

        @Override
        public void onUserFindSurroundClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this, UserTopicFragmentActivity.class);
            // userInfo is not used here; only replyTopic 3 is sent.
            intent.putExtra("replyTopic", 3);
            startActivity(intent);
        }

        @Override
        public void onUserFavoritesClick(View view, UserInfoModel userInfo, long boardId) {
            MCForumHelper.onTopicClick(UserHomePageActivity.this, resource, view, 2, boardId, userInfo);

        }

        @Override
        public void onUserFanClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this, FanOrFollowActivity.class);
            intent.putExtra("userId", userInfo.getUserId());
            intent.putExtra("friendType", 1);
            startActivity(intent);
        }

        @Override
        public void onSettingClick(View view) {
            startActivity(new Intent(UserHomePageActivity.this, SettingFragmentActivity.class));
        }

        @Override
        public void onReportClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this, ReportActivity.class);
            // oid carries the reported user's id alongside reportType 3.
            intent.putExtra("reportType", 3);
            intent.putExtra("oid", userInfo.getUserId());
            startActivity(intent);
        }

        @Override
        public void onPrivateClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this, MsgChatRoomFragmentActivity.class);
            intent.putExtra("chatUserId", userInfo.getUserId());
            intent.putExtra("chatUserNickname", userInfo.getNickname());
            // The chat screen receives the user's black status together with the id and nickname.
            intent.putExtra("blackUserStatus", userInfo.getBlackStatus());
            startActivity(intent);
        }

        @Override
        public void onMessageClick(View view) {
            MCForumHelper.onMessageClick(UserHomePageActivity.this);
        }

        @Override
        public void onIconClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(UserHomePageActivity.this,
                    PointImageViewActivity.class);
            // Only the icon URL is sent to the image screen.
            intent.putExtra("imageUrl", userInfo.getIcon());
            startActivity(intent);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing userId extra gives 0. That value is still set and refreshed, so an intent
        // without the extra points the fragment at id 0.
        long userId = intent.getLongExtra("userId", 0);
        userHomeFragment.setUserId(userId);
        userHomeFragment.refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. When it reports a change, the page switches to the logged-in
        // user's id instead of the id it was showing.
        if (MCUserClickHelper.isUserChange(this)) {
            userHomeFragment.setUserId(userService.getLoginUserId());
            userHomeFragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the static set would keep the destroyed activity reachable.
        userHomeSets.remove(this);

    }

    /**
     * Returns the shared set itself, so changes made by callers act on it directly.
     */
    public static Set<UserHomePageActivity> getUserHomeSets() {
        return userHomeSets;
    }

    /**
     * Reads through to the fragment, so it reflects the id last set by onNewIntent or onResume.
     */
    public long getUserId_2() {
        return userHomeFragment.getUserId();
    }

}
