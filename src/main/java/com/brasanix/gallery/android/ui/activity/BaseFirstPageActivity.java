/*
 * Home-page base that, once the parent onCreate has built the services and run the init hooks,
 * shows the subclass's channel view only when the gallery service reports channel 1002 and hides
 * it otherwise; tapping it opens WebViewActivity with the mc_ad_channel_url string as the "url"
 * extra.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasanix.gallery.android.constant.MCConstant;

/**
 * @description: 基类，图库首页相关继承该类
 */

public abstract class BaseFirstPageActivity extends BaseFragmentActivity implements MCConstant {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, since it creates galleryAllService and calls initViews
        // before this check.
        if(getChannelView() != null){
            if(galleryAllService.getChannel()==1002){
                getChannelView().setVisibility(View.VISIBLE);
            }else {
                getChannelView().setVisibility(View.GONE);
            }
            // The listener is attached whether the view is shown or gone.
            getChannelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getBaseContext(),WebViewActivity.class);

                    intent.putExtra("url",getString(galleryResource.getStringId("mc_ad_channel_url")));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 渠道列表视图
     * @return
     */
    protected abstract View getChannelView();

}
