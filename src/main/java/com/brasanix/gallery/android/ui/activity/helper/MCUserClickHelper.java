package com.brasanix.gallery.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

public class MCUserClickHelper  {

    private static long oldUserId = -1l;

    public static void onUserClick(Context context, final long userId) {
        // 用户点击事件
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("userId", userId);
        // The user home is started directly only when doInterceptorByDialog returns true. The same
        // userId also goes into param for that call.
        if (LoginInterceptor.doInterceptorByDialog(context, MCResource.getInstance(context),
                UserHomeFragmentActivity.class, param)) {
            Intent intent = new Intent(context, UserHomeFragmentActivity.class);
            intent.putExtra("userId", userId);
            context.startActivity(intent);
        }
    }
    
    /**
     * Returns true once for each change of login user id, signing out (id 0) and in again
     * included. The first call only records the current id and returns false. Example: 5 then 0
     * returns true, then 0 returns false, then 7 returns true.
     */
    public static boolean isUserChange(Context context){
        UserService userService=new UserServiceImpl(context);
        long newUserId= userService.getLoginUserId();
       
        if(oldUserId==-1l){
            oldUserId = newUserId;
            return false;
        }else if(oldUserId!=newUserId){
            oldUserId = newUserId;
            return true;
        }else{
            return false;
        }
        
    }
}
