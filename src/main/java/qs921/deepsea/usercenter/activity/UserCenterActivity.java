/*
 * Runs the user-center screen. It reads the starting tab from the launching intent, collects the
 * tab URLs from the SDK runtime's URL list, loads the chosen tab, adds an account panel, and
 * requests the user's info. Tapping the title opens a popup menu whose buttons switch tabs. The
 * info reply updates the shared Constants2 fields and the bind icons, and taps on the panel open
 * the password, bind or unbind, certification and custody screens; the choice between bind and
 * unbind uses the flags that reply set.
 */
package qs921.deepsea.usercenter.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.api.UpdateWarnDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.usercenter.UserInfoPresenter;
import qs921.deepsea.usercenter.UserInfoView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

public class UserCenterActivity extends BaseActivity implements
        OnClickListener, UserInfoView {

    /**
     * Holds whatever name was last passed to switchTab, even a name that loads nothing.
     */
    private String currentTab;
    Button userButton;
    Button msgButton;
    Button giftButton;
    Button forumButton;
    Button prefectureButton;
    /**
     * Map for the URL-list entry being read in init; its id value picks which tab URL its url
     * fills.
     */
    private Map itemConfig;

    /**
     * The tab URLs stay empty strings until init finds an entry whose id matches that tab.
     */
    private String userCenterUrl = "";
    private String giftUrl = "";
    private String gameUrl = "";
    private String serviceUrl = "";
    private String bbsUrl = "";

    /**
     * Created anew on each showPopupWindow call; the menu-button cases in onClick dismiss it, and
     * they can only fire after it has been shown.
     */
    PopupWindow popupWindow = null;

    // Shows the tab menu popup below the given anchor view
    void showPopupWindow(View anchor) {
        View popupView = this.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(this, "nto_sh_popwindow_view"), null);
        // The five menu buttons are looked up in the freshly inflated popup, so these fields
        // always point at the latest popup's buttons.
        userButton = (Button) popupView.findViewById(ResourceUtil.getId(this, "bt_user"));
        msgButton = (Button) popupView.findViewById(ResourceUtil.getId(this, "bt_msg"));
        giftButton = (Button) popupView.findViewById(ResourceUtil.getId(this, "bt_gift"));
        forumButton = (Button) popupView.findViewById(ResourceUtil.getId(this, "bt_forum"));
        prefectureButton = (Button) popupView.findViewById(ResourceUtil.getId(this, "bt_prefecture"));
        userButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        forumButton.setOnClickListener(this);
        prefectureButton.setOnClickListener(this);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new UserCenterTouchListener(this));
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "nto_sh_user_gift");
    }

    @Override
    protected final void init() {
        // The launching intent needs a status extra; getExtras returns null when the intent
        // carries no extras.
        Bundle bundle = getIntent().getExtras();
        currentTab = bundle.getString("status");

        for (int i = 0; i < SdkRuntime.getURLLIST().size(); i++) {
            itemConfig = SdkRuntime.getJsonData(SdkRuntime
                    .getURLLIST().get(i));

            // Ids map to tabs as 0 user center, 1 gift, 2 game, 3 service and 4 bbs; other ids are
            // ignored, and a later entry with the same id overwrites the earlier URL. For example,
            // an entry whose id is "1" fills giftUrl.
            if (Integer.valueOf(itemConfig.get("id").toString()) == 0) {
                userCenterUrl = itemConfig.get("url").toString();
            } else if (Integer.valueOf(itemConfig.get("id").toString()) == 1) {
                giftUrl = itemConfig.get("url").toString();
            } else if (Integer.valueOf(itemConfig.get("id").toString()) == 2) {
                gameUrl = itemConfig.get("url").toString();
            } else if (Integer.valueOf(itemConfig.get("id").toString()) == 3) {
                serviceUrl = itemConfig.get("url").toString();
            } else if (Integer.valueOf(itemConfig.get("id").toString()) == 4) {
                bbsUrl = itemConfig.get("url").toString();
            }
        }
        // Runs after the loop so that the chosen tab's URL is already filled in.
        switchTab(currentTab);

        this.getLeftButton().setVisibility(View.INVISIBLE);
        // The hidden back button gets UserCenterClickListener, so its taps go there and not to
        // this activity's onClick.
        this.getLeftButton().setOnClickListener(
                new UserCenterClickListener(this));

        // The account panel under the title stays while the tabs switch; the title opens the tab menu
        ViewGroup root = (ViewGroup) findViewById(ResourceUtil.getId(this, "ll_content")).getParent();
        // Index 1 puts the panel right after the first child of ll_content's parent; because it
        // sits outside ll_content, switchTab's content swaps leave it in place.
        root.addView(getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "nto_sh_user_center"), null), 1);
        // These ids belong to the panel just added, so the lookups must come after the addView
        // above.
        for (String name : new String[]{"iv_modify_pwd", "iv_band_email", "iv_band_phone", "iv_certification", "iv_custody"}) {
            findViewById(ResourceUtil.getId(this, name)).setOnClickListener(this);
        }
        this.getTitleView().setOnClickListener(this);
        ((UserInfoPresenter) presenter).requestUserInfo(this, Constants2.userName);
    }

    /**
     * An unknown name records the tab but leaves the loaded content unchanged.
     */
    private void switchTab(String tabName) {
        currentTab = tabName;
        if (tabName.equals("usercenter")) {
            this.baseSetContentView(userCenterUrl);
        } else if (tabName.equals("gift")) {
            this.baseSetContentView(giftUrl);
        } else if (tabName.equals("game")) {
            this.baseSetContentView(gameUrl);
        } else if (tabName.equals("service")) {
            this.baseSetContentView(serviceUrl);
        } else if (tabName.equals("bbs")) {
            this.baseSetContentView(bbsUrl);
        }
    }

    @Override
    protected final BasePresenter CreatePresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void receiveGetUserInfo(int resultCode, String json) {

        // A non-zero result code leaves the shared fields and the icons untouched.
        if (resultCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // uid and userName keep their current values when the reply lacks those keys; the
                // bind flags fall back to false, and phone and mail fall back to empty strings.
                Constants2.uid = jsonObject.optString("uid", Constants2.uid);
                Constants2.userName = jsonObject.optString("uname", Constants2.userName);

                Constants2.phoneBound = jsonObject.optBoolean("bPhoneBind");
                Constants2.emailBound = jsonObject.optBoolean("bMailBind");
                Constants2.phone = jsonObject.optString("phone");
                Constants2.mail = jsonObject.optString("mail");

                ImageView emailView = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));
                ImageView phoneView = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));
                // A bound email shows the unbind icon and an unbound one shows the bind icon;
                // onClick reads the same flag to choose the screen.
                if (Constants2.emailBound == true) {
                    emailView.setBackgroundResource(ResourceUtil.getDrawableId(
                            this.getApplicationContext(), "nto_sh_unband_email"));
                } else {
                    emailView.setBackgroundResource(ResourceUtil.getDrawableId(
                            this.getApplicationContext(), "nto_sh_user_band_email"));
                }
                if (Constants2.phoneBound == true) {
                    phoneView.setBackgroundResource(ResourceUtil.getDrawableId(
                            this.getApplicationContext(), "nto_sh_unband_phone"));
                } else {
                    phoneView.setBackgroundResource(ResourceUtil.getDrawableId(
                            this.getApplicationContext(), "nto_sh_user_band_phone"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        Bundle bundle;
        if (id == ResourceUtil.getId(UserCenterActivity.this, "iv_modify_pwd")) {
            Utils.startActivity(UserCenterActivity.this,
                    UserCenterModifyPwdActivity.class, null);
        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "iv_band_email")) {
            if (Constants2.emailBound) {
                Utils.startActivity(UserCenterActivity.this,
                        UserCenterUnbandEmailActivity.class, null);
            } else {
                Utils.startActivity(UserCenterActivity.this,
                        UserCenterBandEmailActivity.class, null);
            }
        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "iv_band_phone")) {
            if (Constants2.phoneBound) {
                Utils.startActivity(UserCenterActivity.this,
                        UserCenterUnbandPhoneActivity.class, null);
            } else {
                Utils.startActivity(UserCenterActivity.this,
                        UserCenterBandPhoneActivity.class, null);
            }
        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "ib_center_close")) {
            super.finish();
        } else if (id == ResourceUtil.getId(UserCenterActivity.this, "iv_center_title")) {
            showPopupWindow(view);
        } else if (id == ResourceUtil.getId(UserCenterActivity.this, "bt_user")) {
            popupWindow.dismiss();
            switchTab("usercenter");
        } else if (id == ResourceUtil.getId(UserCenterActivity.this, "bt_msg")) {
            // The message and forum buttons only close the menu and load no tab.
            popupWindow.dismiss();
        } else if (id == ResourceUtil.getId(UserCenterActivity.this, "bt_gift")) {
            popupWindow.dismiss();
            switchTab("gift");
        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "bt_forum")) {
            popupWindow.dismiss();

        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "bt_prefecture")) {
            popupWindow.dismiss();
            // The prefecture button loads the bbs tab's URL.
            switchTab("bbs");
        } else if (id == ResourceUtil.getId(UserCenterActivity.this,
                "iv_certification")) {
            bundle = new Bundle();
            String url = "https://api.example/userExt/realname";
            // The game id, channel id and token are packed by getDecodeParams, encoded with
            // Utils.getBase64, and sent as the param query value.
            bundle.putString("url", url + "?param=" + Utils.getBase64(UpdateWarnDialog.UpdateWarnBuilder.getDecodeParams(
                    new String[]{Constants2.gameId, Constants2.channelId,
                            Constants2.token})));
            Utils.startActivity(UserCenterActivity.this,
                    UserCertificationActivity.class, bundle);

        } else if (id == ResourceUtil.getId(UserCenterActivity.this, "iv_custody")) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("url", "http://wap.example/parent/?hidetop=1");
            // The custody page opens in the same certification screen, which takes its page from
            // the url extra.
            Utils.startActivity(UserCenterActivity.this, UserCertificationActivity.class, bundle1);

        }
    }
}
