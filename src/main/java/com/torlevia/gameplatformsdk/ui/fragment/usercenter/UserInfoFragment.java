/*
 * Shows the SDK's user-center page: the last logged-in user's account id, coin balances and
 * avatar, a row of fixed entries that switch tabs on UserCenterRootFragment, and a server-driven
 * banner slideshow with up to three menu slots. onViewCreated binds all views first and then fills
 * data. When a stored user exists, getMenuList requests the menu, parses the JSON into a
 * GameMenuResponse on the UI thread and hands it to initDataView. Banner and slot clicks pass
 * through getGoBannerTypeApp or getGoTypeApp into goApp. goApp either launches an activity in
 * another installed package with a JSON extra, or offers a download link that openBrowser opens.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.GameMenuResponse;
import com.torlevia.gameplatformsdk.comm.ImageLoader;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.ui.widget.CircleImageView;
import com.torlevia.gameplatformsdk.ui.widget.CommonDialog;
import com.torlevia.gameplatformsdk.ui.widget.ImageSlideshow;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.SPTool;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用户中心的Item页
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Entry rows of the page. initItems registers this fragment as the click listener on each of
     * them, and onClick tells them apart by object identity.
     */
    private RelativeLayout holeLay, subLay, orderLay, giftPackLay, flLay, passwordLay, bindLay, cerLay, verLay;

    private CircleImageView iconImg;
    /**
     * Account id and the two coin balances. The give_coins text starts with a comma, so it reads
     * as a continuation of the ptbTv text.
     */
    private TextView accTv, ptbTv,give_coins;

    private ImageView accCopyImg;

    private TextView djqTv;

    /**
     * Last logged-in user as stored by SPTool, loaded once in initViewData. It stays null when
     * nothing is stored, and the copy action in onClick reads its id.
     */
    private JSONObject mUser;
    private List<String> imageUrlList, titleList;
    /**
     * Banner slideshow. It is hidden when the menu request fails or returns no banners.
     */
    ImageSlideshow is_gallery;
    /**
     * Container of the menu area and its three slot layouts. initDataView shows one to three slots
     * depending on the size of the menu list.
     */
    LinearLayout zq_to_akk_sqk1,zq_to_akk_sqk2,zq_to_akk_sqk3,zq_to_gongnengqu;
    ImageView zq_to_akk_sqk1_img,zq_to_akk_sqk2_img,zq_to_akk_sqk3_img;
    TextView zq_to_akk_sqk1_title,zq_to_akk_sqk2_title,zq_to_akk_sqk3_title;
    TextView sdkVersion,appName;
    /**
     * Download row. initItems chooses its label from an install check, and onClick checks the
     * install state again.
     */
    private RelativeLayout downloadApp;
    @Override
    protected int getLayoutRes() {
        // The layout is resolved by resource name at run time through ResourceHelper, not through
        // a generated R constant. Every view id below is resolved the same way.
        return ResourceHelper.get().getLayoutId("fragment_zq_u_center");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. Both init methods look up views before initViewData writes text and
        // starts the menu request, whose callback touches is_gallery and zq_to_gongnengqu.
        // Reversing the calls would reach those fields while they are still null.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initItems();
        initViewData();
    }

    private void initViews() {
        iconImg = findViewById(ResourceHelper.get().getId("u_icon_img"));
        accTv = findViewById(ResourceHelper.get().getId("u_name_tv"));// 账号
        accCopyImg = findViewById(ResourceHelper.get().getId("u_copy_img"));//复制
        ptbTv = findViewById(ResourceHelper.get().getId("u_ptb_tv"));//平台币
        give_coins=findViewById(ResourceHelper.get().getId("give_coins"));//赠币
        djqTv = findViewById(ResourceHelper.get().getId("u_djq_tv"));// 代金券
        is_gallery = findViewById(ResourceHelper.get().getId("is_gallery"));//广告
        zq_to_gongnengqu = findViewById(ResourceHelper.get().getId("zq_to_gongnengqu"));//功能区
        // Only these two views of this group get click handling; the others are display only.
        djqTv.setOnClickListener(this);
        accCopyImg.setOnClickListener(this);
    }

    private void initItems() {
        holeLay = findViewById(ResourceHelper.get().getId("u_hole_lay"));//开服提醒
        subLay = findViewById(ResourceHelper.get().getId("u_xh_lay")); //消耗记录
        orderLay = findViewById(ResourceHelper.get().getId("u_order_lay")); //充值记录
        giftPackLay = findViewById(ResourceHelper.get().getId("u_lb_lay")); //我的礼包
        flLay = findViewById(ResourceHelper.get().getId("u_fl_lay")); //我的福利
        passwordLay = findViewById(ResourceHelper.get().getId("u_password_lay")); //修改密码
        bindLay = findViewById(ResourceHelper.get().getId("u_bind_lay")); //绑定手机
        cerLay = findViewById(ResourceHelper.get().getId("u_fcm_lay")); //实名认证
        verLay = findViewById(ResourceHelper.get().getId("u_ver_lay")); //版本信息
        appName= findViewById(ResourceHelper.get().getId("app_name"));
        downloadApp=findViewById(ResourceHelper.get().getId("u_download_app"));
        zq_to_akk_sqk1=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1"));
        zq_to_akk_sqk2=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2"));
        zq_to_akk_sqk3=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3"));
        zq_to_akk_sqk1_img=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1_img"));
        zq_to_akk_sqk2_img=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2_img"));
        zq_to_akk_sqk3_img=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3_img"));
        zq_to_akk_sqk1_title=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk1_title"));
        zq_to_akk_sqk2_title=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk2_title"));
        zq_to_akk_sqk3_title=findViewById(ResourceHelper.get().getId("zq_to_akk_sqk3_title"));
        sdkVersion= findViewById(ResourceHelper.get().getId("sdkVersion"));//版本信息

        // The label depends on whether the companion package is installed when the view is
        // created. It is not refreshed later, although the click handler checks the install state
        // again.
        if (AppUtils.isPkgInstalled(getActivity(),"com.zqtnt.game")){
            appName.setText("打开APP");
        }else {
            appName.setText("下载APP");
        }
        // The SDK version text is a literal set in code, overwriting whatever the layout holds.
        sdkVersion.setText("1.3.1");
        downloadApp.setOnClickListener(this);
        holeLay.setOnClickListener(this);
        subLay.setOnClickListener(this);
        orderLay.setOnClickListener(this);
        giftPackLay.setOnClickListener(this);
        flLay.setOnClickListener(this);
        passwordLay.setOnClickListener(this);
        bindLay.setOnClickListener(this);
        cerLay.setOnClickListener(this);
        verLay.setOnClickListener(this);
    }

    private void initViewData() {
        // With no stored user nothing below runs. The text views keep their layout defaults and
        // the menu is never requested.
        mUser = SPTool.getLastLoginUser(getActivity());
        if (mUser != null) {
            // optString yields an empty string for a missing key, so absent fields show as blank
            // instead of failing.
            accTv.setText(mUser.optString("id"));
            ptbTv.setText("平台币："+mUser.optString("buy_coins"));
            give_coins.setText("，赠币："+mUser.optString("give_coins"));

            String head = mUser.optString("headPortrait");
            iconImg.setTag(head);
            ImageLoader.client(activity).loadImageByAsyncTask(iconImg,head);
            // The menu is fetched only after a stored user is found.
            getMenuList();
        }
    }
    /**
     * 首页列表
     */
    private void getMenuList() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. The result
        // is therefore handled on the UI thread whichever thread the callback arrives on.
        ApiFactory.get().HomeList(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(final boolean ret, final String data) {
                // The player has left the screen; the menu is no longer shown.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @SuppressWarnings("ResultOfMethodCallIgnored")
                    @Override
                    public void run() {
                        // On failure both server-driven areas are hidden. On success the JSON is
                        // parsed here, on the UI thread.
                        if (ret) {
                            try {
                                final GameMenuResponse gameMenuResponse=new GameMenuResponse();
                                JSONObject jsonObj = new JSONObject(data);
                                // The array is read with getString and then re-parsed. getString
                                // returns the array's JSON text, and a value sent as a quoted
                                // string parses the same way. A missing key throws JSONException,
                                // which the empty catch absorbs. In that case nothing is shown and
                                // both areas keep their layout visibility.
                                String menuResponse=jsonObj.getString("menuResponse");
                                JSONArray array=new JSONArray(menuResponse);
                                List<GameMenuResponse.MenuResponse> menuResponseList=new ArrayList<>();
                                GameMenuResponse.MenuResponse response;
                                for(int i=0;i<array.length();i++){
                                    JSONObject object = array.getJSONObject(i);
                                    response=new GameMenuResponse.MenuResponse();
                                    // isNull is true for both an absent key and an explicit JSON
                                    // null. Such fields stay unset on the bean instead of holding
                                    // the text null.
                                    if(!object.isNull("id")){
                                        response.setId(object.getString("id"));
                                    }
                                    if(!object.isNull("icon")){
                                        response.setIcon(object.getString("icon"));
                                    }
                                    if(!object.isNull("name")){
                                        response.setName(object.getString("name"));
                                    }
                                    if(!object.isNull("menuEnums")){
                                        response.setMenuEnums(object.getString("menuEnums"));
                                    }
                                    if(!object.isNull("targetId")){
                                        response.setTargetId(object.getString("targetId"));
                                    }
                                    // Every element is added, even one with no fields set, so the
                                    // list size equals the array length. initDataView relies on
                                    // that size to pick the slot branch.
                                    menuResponseList.add(response);
                                }
                                gameMenuResponse.setMenuResponse(menuResponseList);
                                String bannerResponse=jsonObj.getString("bannerResponse");
                                JSONArray array1=new JSONArray(bannerResponse);
                                List<GameMenuResponse.BannerResponse> bannerList=new ArrayList<>();
                                GameMenuResponse.BannerResponse response1;
                                for(int i=0;i<array1.length();i++){
                                    JSONObject object = array1.getJSONObject(i);
                                    response1=new GameMenuResponse.BannerResponse();
                                    if(!object.isNull("cover")){
                                        response1.setCover(object.getString("cover"));
                                    }
                                    if(!object.isNull("id")){
                                        response1.setId(object.getString("id"));
                                    }
                                    if(!object.isNull("targetId")){
                                        response1.setTargetId(object.getString("targetId"));
                                    }
                                    if(!object.isNull("title")){
                                        response1.setTitle(object.getString("title"));
                                    }
                                    if(!object.isNull("menuEnums")){
                                        // For banners, the server's menuEnums value is stored as
                                        // the type. goApp later sends it under the type key.
                                        response1.setType(object.getString("menuEnums"));
                                    }
                                    bannerList.add(response1);
                                }
                                if(!jsonObj.isNull("gameName")){
                                    gameMenuResponse.setGameName(jsonObj.getString("gameName"));
                                }
                                if(!jsonObj.isNull("gameIcon")){
                                    gameMenuResponse.setGameIcon(jsonObj.getString("gameIcon"));
                                }
                                // The key is spelled GameId with a capital G here, matching the
                                // key goApp writes into the outgoing payload.
                                if(!jsonObj.isNull("GameId")){
                                    gameMenuResponse.setGameId(jsonObj.getString("GameId"));
                                }
                                gameMenuResponse.setBannerResponse(bannerList);
                                // This runs on the UI thread already, so this call runs
                                // initDataView immediately instead of deferring it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initDataView(gameMenuResponse);
                                    }
                                });

                            } catch (JSONException e) {
                            }
                        }else{
                            // A failed request hides both the slideshow and the menu area, leaving
                            // only the fixed entry rows.
                            is_gallery.setVisibility(View.GONE);
                            zq_to_gongnengqu.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
    private void initDataView(final GameMenuResponse gameMenuResponse){
        // A non-null but empty banner list counts as no banners and hides the slideshow.
        if(gameMenuResponse.getBannerResponse()!=null && gameMenuResponse.getBannerResponse().size()>0 ){
            is_gallery.setVisibility(View.VISIBLE);
            // 添加图片; a banner without a cover gets no slide, so slides are mapped to banners here
            final List<GameMenuResponse.BannerResponse> shownBanners = new ArrayList<>();
            // Slides are added only for banners with a cover. For banners A (with cover), B
            // (without cover) and C (with cover), the slides are A and C, and shownBanners holds
            // [A, C].
            for(int i=0;i<gameMenuResponse.getBannerResponse().size();i++){
                if(!TextUtils.isEmpty(gameMenuResponse.getBannerResponse().get(i).getCover())){
                    is_gallery.addImageTitle(gameMenuResponse.getBannerResponse().get(i).getCover(), "");
                    shownBanners.add(gameMenuResponse.getBannerResponse().get(i));
                }
            }
            // Spacing, dot size and the delay are configured before commit, which is the last call
            // made on the slideshow here.
            is_gallery.setDotSpace(12);
            is_gallery.setDotSize(12);
            is_gallery.setDelay(3000);
            is_gallery.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes shownBanners, not the raw banner list. In the example
                    // above, position 1 opens C; indexing the raw list would open B, which has no
                    // slide.
                    getGoBannerTypeApp(shownBanners.get(position),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                }
            });
            is_gallery.commit();
        }else{
            is_gallery.setVisibility(View.GONE);
        }

        // One item shows slot 1, two items show slots 1 and 2, and three or more fill all three
        // slots and ignore the rest. Unused slots are INVISIBLE rather than GONE, so they keep
        // their space and the visible slots stay in place.
        if(gameMenuResponse.getMenuResponse()!=null && gameMenuResponse.getMenuResponse().size()>0 ){
            zq_to_gongnengqu.setVisibility(View.VISIBLE);
            if(gameMenuResponse.getMenuResponse().size()==1){
                zq_to_akk_sqk1.setVisibility(View.VISIBLE);
                zq_to_akk_sqk2.setVisibility(View.INVISIBLE);
                zq_to_akk_sqk3.setVisibility(View.INVISIBLE);
                // An empty icon skips loading and leaves the slot's current image. The title is
                // set regardless, and a null name shows as empty text.
                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())){
                    zq_to_akk_sqk1_img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk1_img,gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                zq_to_akk_sqk1_title.setText(gameMenuResponse.getMenuResponse().get(0).getName());
                // Each listener reads the item at a fixed index of the captured response, so a
                // click opens the item shown in that slot.
                zq_to_akk_sqk1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
            }else if(gameMenuResponse.getMenuResponse().size()==2){
                zq_to_akk_sqk1.setVisibility(View.VISIBLE);
                zq_to_akk_sqk2.setVisibility(View.VISIBLE);
                zq_to_akk_sqk3.setVisibility(View.INVISIBLE);
                // Same filling as the single-slot branch, repeated for slots 1 and 2.
                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())){
                    zq_to_akk_sqk1_img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk1_img,gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                zq_to_akk_sqk1_title.setText(gameMenuResponse.getMenuResponse().get(0).getName());
                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(1).getIcon())){
                    zq_to_akk_sqk2_img.setTag(gameMenuResponse.getMenuResponse().get(1).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk2_img,gameMenuResponse.getMenuResponse().get(1).getIcon());
                }
                zq_to_akk_sqk2_title.setText(gameMenuResponse.getMenuResponse().get(1).getName());
                zq_to_akk_sqk1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
                zq_to_akk_sqk2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(1),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
            }else if(gameMenuResponse.getMenuResponse().size()>=3){ // the three slots show the first three
                zq_to_akk_sqk1.setVisibility(View.VISIBLE);
                zq_to_akk_sqk2.setVisibility(View.VISIBLE);
                zq_to_akk_sqk3.setVisibility(View.VISIBLE);
                // Same filling again for all three slots, reading indices 0 to 2.
                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(0).getIcon())){
                    zq_to_akk_sqk1_img.setTag(gameMenuResponse.getMenuResponse().get(0).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk1_img,gameMenuResponse.getMenuResponse().get(0).getIcon());
                }
                zq_to_akk_sqk1_title.setText(gameMenuResponse.getMenuResponse().get(0).getName());

                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(1).getIcon())){
                    zq_to_akk_sqk2_img.setTag(gameMenuResponse.getMenuResponse().get(1).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk2_img,gameMenuResponse.getMenuResponse().get(1).getIcon());
                }
                zq_to_akk_sqk2_title.setText(gameMenuResponse.getMenuResponse().get(1).getName());
                if(!TextUtils.isEmpty(gameMenuResponse.getMenuResponse().get(2).getIcon())){
                    zq_to_akk_sqk3_img.setTag(gameMenuResponse.getMenuResponse().get(2).getIcon());
                    ImageLoader.client(getActivity()).loadImageByAsyncTask(zq_to_akk_sqk3_img,gameMenuResponse.getMenuResponse().get(2).getIcon());
                }
                zq_to_akk_sqk3_title.setText(gameMenuResponse.getMenuResponse().get(2).getName());
                zq_to_akk_sqk1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(0),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
                zq_to_akk_sqk2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(1),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
                zq_to_akk_sqk3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGoTypeApp(gameMenuResponse.getMenuResponse().get(2),gameMenuResponse.getGameName(),gameMenuResponse.getGameIcon(),gameMenuResponse.getGameId());
                    }
                });
            }
        }else {
            // An empty or missing menu list hides the whole menu area, including its three slots.
            zq_to_gongnengqu.setVisibility(View.GONE);
        }
    }

    /**
     * Adapts a menu slot to goApp: the name becomes the title, menuEnums the type, and targetId
     * the type id.
     */
    private void getGoTypeApp(GameMenuResponse.MenuResponse menuResponse,String gameName,String gameIcon,String GameId) {
        goApp(menuResponse.getName(),menuResponse.getMenuEnums(),menuResponse.getTargetId(),gameName,gameIcon,GameId);
    }
    /**
     * Same adaptation for a banner, whose stored type came from its menuEnums field.
     */
    private void getGoBannerTypeApp(GameMenuResponse.BannerResponse bannerResponse,String gameName,String gameIcon,String GameId) {
        goApp(bannerResponse.getTitle(),bannerResponse.getType(),bannerResponse.getTargetId(),gameName,gameIcon,GameId);
    }
    /**
     * The game name, icon and id come from the top level of the menu response and are shared by
     * every banner and slot.
     */
    public void goApp(String title,String type,String typeId,String gameName,String gameIcon,String GameId) {
        // The install check chooses between launching the other app and offering a download.
        if (AppUtils.isPkgInstalled(getActivity(),"com.xlhsy.game")){
            String verName=getAppVersionName(getActivity());
            // An empty version name, which getAppVersionName returns when the package info can't
            // be read, skips the version check and goes on to the launch.
            if (!TextUtils.isEmpty(verName)){
                // When AppUtils.isVersionAtMost accepts the installed version name against the
                // fixed limit, a toast is shown and nothing is launched.
                if (AppUtils.isVersionAtMost(verName, "1.1.4")) {
                    ToastUtl.showToast(getActivity(),"当前APP版本不支持跳转");
                    return;
                }
            }
            String packageName = "com.xlhsy.game";
            String activity = "com.zqtnt.game.view.activity.user.PermissionActivity";
            // The component names an explicit activity class inside the other package, so the
            // launch depends on that class existing there.
            ComponentName component=new ComponentName(packageName,activity);
            Intent intent = new Intent();
            intent.setComponent(component);
            // addFlags below ORs onto this value instead of replacing it. The bits set here stay
            // in the intent alongside the task flags.
            intent.setFlags(101);
            JSONObject jsonObj = new JSONObject();
            try {
                // type is put as is. A null type leaves the key out, because org.json's put with a
                // null value removes the name.
                jsonObj.put("type", type);
                // Empty or null optional values are sent as empty strings, so these keys are
                // present with string values.
                jsonObj.put("typeId", TextUtils.isEmpty(typeId)?"":typeId);
                jsonObj.put("title", TextUtils.isEmpty(title)?"":title);
                jsonObj.put("gameName", TextUtils.isEmpty(gameName)?"":gameName);
                jsonObj.put("GameId", TextUtils.isEmpty(GameId)?"":GameId);
                // The user fields come from a fresh read of the stored login user. getString
                // throws on a missing key. The catch then leaves that key and every later key out,
                // while the intent is still sent with what was put.
                jsonObj.put("userName", SPTool.getLastLoginUser(getActivity()).getString("nickname"));
                jsonObj.put("userIcon", SPTool.getLastLoginUser(getActivity()).getString("headPortrait"));
                jsonObj.put("userId", SPTool.getLastLoginUser(getActivity()).getString("id"));
                jsonObj.put("token", SPTool.getLastLoginUser(getActivity()).getString("token"));
                jsonObj.put("gameIcon", TextUtils.isEmpty(gameIcon)?"":gameIcon);
                // A fixed marker key whose value equals its name, added to the payload built here.
                jsonObj.put("GAME_SDK_TO_APP", "GAME_SDK_TO_APP");
            } catch (JSONException e) {
            }
            // The whole payload travels as one JSON string extra named sdkGameData.
            intent.putExtra("sdkGameData", jsonObj.toString());
            // ACTION_MAIN with CATEGORY_LAUNCHER, plus NEW_TASK and RESET_TASK_IF_NEEDED, starts
            // the target as a launcher entry in its own task.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }else{
            // When the package is not installed, a confirm dialog offers the download. Only its
            // ensure button triggers the URL request.
            final CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setContent("未安装小螺号app,是否前往下载？");
            builder.setEnsure("去下载");
            builder.setOnEnsureClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick() {
                    ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                        @Override
                        public void target(String url) {
                            // An empty URL from the server only shows a toast. Otherwise the page
                            // opens through the browser chooser.
                            if(TextUtils.isEmpty(url)){
                                ToastUtl.showToast(getActivity(),"当前下载链接不存在");
                            }else {
                                openBrowser(getActivity(),url);
                            }
                        }
                    });
                }
            });
            builder.create().show();
        }
    }
    /**
     * 获取应用程序版本名称信息
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        // The result starts empty, so a missing package or a null or empty version name returns an
        // empty string, never null.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Looks up the companion package that goApp launches, not the host app. Flags 0 asks
            // for no extra package details.
            PackageInfo pi = pm.getPackageInfo("com.xlhsy.game", 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is logged and swallowed, leaving the empty result.
            e.printStackTrace();
        }
        return versionName;
    }
    @Override
    public void onClick(View v) {
        // Views are told apart by identity: each is compared with the field bound in initViews or
        // initItems.
        if (v == accCopyImg) {
            // Copies the stored user's id. This relies on mUser having been set in initViewData.
            AppUtils.copy(activity,mUser.optString("id"));
            ToastUtl.showToast(activity,"账号复制成功");
        } else if (v == djqTv) {
            // Each row passes a fixed index to setSelectionTab on UserCenterRootFragment: 1 for
            // consumption, 2 for vouchers, then 3 through 8 for the rows below. These numbers have
            // to follow the tab order defined there.
            UserCenterRootFragment.get().setSelectionTab(2);
        } else if (v == holeLay) {
            // This row only shows a placeholder toast.
            ToastUtl.showToast(activity, "暂未开放,敬请期待~");
        } else if (v == subLay) {
            UserCenterRootFragment.get().setSelectionTab(1);
        } else if (v == orderLay) {
            UserCenterRootFragment.get().setSelectionTab(3);
        } else if (v == giftPackLay) {
            UserCenterRootFragment.get().setSelectionTab(4);
        } else if (v == flLay) {
            UserCenterRootFragment.get().setSelectionTab(5);
        } else if (v == passwordLay) {
            UserCenterRootFragment.get().setSelectionTab(6);
        } else if (v == bindLay) {
            UserCenterRootFragment.get().setSelectionTab(7);
        } else if (v == cerLay) {
            UserCenterRootFragment.get().setSelectionTab(8);
        }else if (v == verLay) {
        }else if (v ==downloadApp) {
            // The install state is checked again at click time, so an install made after the label
            // was set is seen here. When installed, the app starts through the package's launch
            // intent.
            if (AppUtils.isPkgInstalled(getActivity(),"com.zqtnt.game")){
                Intent intent= getActivity().getPackageManager().getLaunchIntentForPackage("com.zqtnt.game");
                getActivity().startActivity(intent);
            }else{
                // When not installed, this fetches the download URL and opens it, the same flow as
                // the dialog in goApp but without asking first.
                ApiFactory.get().getAPKUrl(new SDKInner.Privacy() {
                    @Override
                    public void target(String url) {
                        if(TextUtils.isEmpty(url)){
                            ToastUtl.showToast(getActivity(),"当前下载链接不存在");
                        }else {
                            openBrowser(getActivity(),url);
                        }
                    }
                });
            }
        }
    }

    /**
     * 跳转浏览器
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url){
        // An implicit VIEW intent is wrapped in a chooser, so the user picks the app each time,
        // even when a default browser is set.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }
}
