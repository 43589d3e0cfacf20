/*
 * Click handler for the gift menu entry: each tap launches UserCenterActivity with status "gift"
 * and the URL taken from the entry.
 */
package qs921.deepsea.floatingView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import qs921.deepsea.usercenter.activity.UserCenterActivity;
import qs921.deepsea.util.Utils;

/**
 * 礼包中心点击类
 */

final class GiftClickListener implements View.OnClickListener {

    private String url;
    private Context context;

    GiftClickListener(MenuListView menuLisView, String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("status","gift");
        bundle.putString("url", url);
        // The Context must be an Activity for this cast; MenuListView hands over the Activity it
        // was built with.
        Utils.startActivityForResult((Activity) context, UserCenterActivity.class, bundle, 0, 101);
    }

}
