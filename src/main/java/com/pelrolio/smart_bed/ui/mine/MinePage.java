/*
 * Shows the signed-in user's profile, the list of bound beds and a group of per-bed settings
 * entries, filled from three sources: values cached in KvPropertiesHelper, an HTTP request for the
 * bound beds, and MQTT status callbacks. onCreate binds the views and click handlers that open
 * sub-pages. onLoad renders everything from cache, then requests the bed list and registers for
 * hardware status. The bed-list response rewrites the cached bed data, subscribes MQTT to the
 * default bed's device and queries its algorithm status; that reply marks the device connected.
 * Refresh flags set before opening a sub-page let onUnCover reload only the parts that page could
 * have changed.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.DevBindListAdapter;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BedSide;
import com.pelrolio.smart_bed.bean.BindBedListBean;
import com.pelrolio.smart_bed.bean.HomeBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.business.IGetAlgorAllStatusListener;
import com.pelrolio.smart_bed.business.IGetHardwareAllStatusListener;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.MqttConnect;
import com.pelrolio.smart_bed.net.mqtt.QremMqttCmd;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.init.ConfigPage;
import com.pelrolio.smart_bed.ui.init.SearchDevPage;
import com.pelrolio.smart_bed.ui.ota.ApkOtaService;
import com.pelrolio.smart_bed.utils.AppVersionUtils;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;
import com.pelrolio.smart_bed.view.TipStandardView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

// Mine page: user info, bound beds and device settings
public class MinePage extends BasePage implements
        DevBindListAdapter.OnRefreshDevListDataListener,
        IGetAlgorAllStatusListener,
        IGetHardwareAllStatusListener {

    private TipStandardView mTsvMineTip;
    private ShapeableImageView mSivMineHeadImg;
    private TextView mTvMineName;
    private RecyclerView mRvDevBindList;
    private ComplexItemView mCivMineLocation;
    private ComplexItemView mCivMineSoftnessHardness;
    private ComplexItemView mCivMineIndicatorLight;
    private ComplexItemView mCivMineNetwork;
    private ComplexItemView mCivMineVoice;
    private ComplexItemView mCivMineAbout;
    private ComplexItemView mCivMineVersion;
    /**
     * Container shown when the account has no bound bed; it is always toggled opposite to
     * mRvDevBindList.
     */
    private View mFlNoBindDevice;
    private DevBindListAdapter mAdapter;

    /**
     * Each of the three flags below is set by a click handler just before a sub-page is shown, and
     * cleared and acted on in onUnCover. Returning from that page then reloads only the part it
     * may have changed.
     */
    private boolean mIsDevListNeedRefresh = false;
    private boolean mIsUserInfoNeedRefresh = false;
    private boolean mIsHardwareNeedRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.page_mine;
    }

    @Override
    public void onCreate() {
        mTsvMineTip = findViewById(R.id.tsv_mine_tip);
        mTsvMineTip.setTipText(R.string.no_bed_tip);
        // Tapping the tip hides it. It comes back when initHardwareInfo finds the device not
        // connected, or when the bed list comes back empty.
        mTsvMineTip.setLayoutClickListener(v -> mTsvMineTip.setVisibility(View.GONE));

        mSivMineHeadImg = findViewById(R.id.siv_mine_head_img);
        mSivMineHeadImg.setOnClickListener(v -> {
            ModifyUserInfoPage modifyUserInfoPage = PageBuilder.getInstance().getPage(ModifyUserInfoPage.class);
            if (modifyUserInfoPage == null) {
                modifyUserInfoPage = (ModifyUserInfoPage) PageBuilder.getInstance().createPage(ModifyUserInfoPage.class.getName(),
                        ModifyUserInfoPage.class, null, null);
            }
            PageRender.getInstance().showPage(modifyUserInfoPage);
            // The profile page may change the nickname or avatar, so onUnCover re-reads the cached
            // user info after it closes.
            mIsUserInfoNeedRefresh = true;
        });
        mTvMineName = findViewById(R.id.tv_mine_name);

        View tvMineRetrieveDevice = findViewById(R.id.tv_mine_retrieve_device);
        tvMineRetrieveDevice.setOnClickListener(v -> {
            SearchDevPage searchDevPage = PageBuilder.getInstance().getPage(SearchDevPage.class);
            if (searchDevPage == null) {
                searchDevPage = (SearchDevPage) PageBuilder.getInstance().createPage(SearchDevPage.class.getName(),
                        SearchDevPage.class, null, null);
            }
            PageRender.getInstance().showPage(searchDevPage);
            // Searching may bind a new bed, so the bound list is fetched again after return.
            mIsDevListNeedRefresh = true;
        });

        mRvDevBindList = findViewById(R.id.rv_dev_bind_list);
        // The bound beds scroll horizontally, one card per bed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRvDevBindList.setLayoutManager(linearLayoutManager);
        mAdapter = new DevBindListAdapter();
        // The adapter calls back onRefreshDevList, which re-runs the bed-list request.
        mAdapter.setOnRefreshDevListDataListener(this);
        mRvDevBindList.setAdapter(mAdapter);

        mCivMineLocation = findViewById(R.id.civ_mine_location);
        mCivMineLocation.setComplexTitle(R.string.location);
        // Every entry gets the same title inset. The first item of a group gets rounded top
        // corners and the last gets rounded bottom corners. Items in between reset their
        // background, so each group renders as one rounded card: location through about, then help
        // through account.
        mCivMineLocation.setComplexTitleMarginStart(16);
        mCivMineLocation.showArrowAndStatus();
        mCivMineLocation.setLayoutTopCorners(DisplayUtils.dp2px(mContext, 16));
        mCivMineLocation.setComplexClickListener(v -> {
            ConfigPage configPage = PageBuilder.getInstance().getPage(ConfigPage.class);
            if (configPage == null) {
                configPage = (ConfigPage) PageBuilder.getInstance().createPage(ConfigPage.class.getName(), ConfigPage.class, null, null);
            }
            // The location, firmness and network entries share one ConfigPage instance; selectTask
            // picks which flow it opens with.
            configPage.selectTask(ConfigPage.ConfigModel.BED_SIDE);
            PageRender.getInstance().showPage(configPage);
            // Bed side and firmness are read from the cached BedInfo, which only the bed-list
            // response rewrites. That is why this entry flags the list for reloading rather than
            // the hardware info.
            mIsDevListNeedRefresh = true;
        });

        mCivMineSoftnessHardness = findViewById(R.id.civ_mine_softness_hardness);
        mCivMineSoftnessHardness.setComplexTitle(R.string.mattress_firmness);
        mCivMineSoftnessHardness.setComplexTitleMarginStart(16);
        mCivMineSoftnessHardness.showArrowAndStatus();
        mCivMineSoftnessHardness.resetLayoutBackground();
        mCivMineSoftnessHardness.setComplexClickListener(v -> {
            ConfigPage configPage = PageBuilder.getInstance().getPage(ConfigPage.class);
            if (configPage == null) {
                configPage = (ConfigPage) PageBuilder.getInstance().createPage(ConfigPage.class.getName(), ConfigPage.class, null, null);
            }
            configPage.selectTask(ConfigPage.ConfigModel.BED_SOFT_HARD);
            PageRender.getInstance().showPage(configPage);
            mIsDevListNeedRefresh = true;
        });

        mCivMineIndicatorLight = findViewById(R.id.civ_mine_indicator_light);
        mCivMineIndicatorLight.setComplexTitle(R.string.bedside_indicator_light);
        mCivMineIndicatorLight.setComplexTitleMarginStart(16);
        mCivMineIndicatorLight.showArrowAndStatus();
        mCivMineIndicatorLight.resetLayoutBackground();
        mCivMineIndicatorLight.setComplexClickListener(v -> {
            IndicatorLightPage indicatorLightPage = PageBuilder.getInstance().getPage(IndicatorLightPage.class);
            if (indicatorLightPage == null) {
                indicatorLightPage = (IndicatorLightPage) PageBuilder.getInstance().createPage(IndicatorLightPage.class.getName(),
                        IndicatorLightPage.class, null, null);
            }
            PageRender.getInstance().showPage(indicatorLightPage);
            // Indicator and network statuses come from the hardware cache keys, so this entry
            // flags initHardwareInfo to run on return.
            mIsHardwareNeedRefresh = true;
        });

        mCivMineNetwork = findViewById(R.id.civ_mine_network);
        mCivMineNetwork.setComplexTitle(R.string.network_connection);
        mCivMineNetwork.setComplexTitleMarginStart(16);
        mCivMineNetwork.showArrowAndStatus();
        mCivMineNetwork.resetLayoutBackground();
        mCivMineNetwork.setComplexClickListener(v -> {
            ConfigPage configPage = PageBuilder.getInstance().getPage(ConfigPage.class);
            if (configPage == null) {
                configPage = (ConfigPage) PageBuilder.getInstance().createPage(ConfigPage.class.getName(), ConfigPage.class, null, null);
            }
            configPage.selectTask(ConfigPage.ConfigModel.NETWORK);
            PageRender.getInstance().showPage(configPage);
            mIsHardwareNeedRefresh = true;
        });

        mCivMineVoice = findViewById(R.id.civ_mine_voice);
        mCivMineVoice.setComplexTitle(R.string.voice_control);
        mCivMineVoice.setComplexTitleMarginStart(16);
        mCivMineVoice.showArrowAndStatus();
        mCivMineVoice.resetLayoutBackground();
        mCivMineVoice.setComplexClickListener(v -> {
            VoiceControlPage voicePage = PageBuilder.getInstance().getPage(VoiceControlPage.class);
            if (voicePage == null) {
                voicePage = (VoiceControlPage) PageBuilder.getInstance().createPage(VoiceControlPage.class.getName(),
                        VoiceControlPage.class, null, null);
            }
            // No refresh flag is set here, so nothing on this page is reloaded when the voice page
            // closes.
            PageRender.getInstance().showPage(voicePage);
        });

        mCivMineAbout = findViewById(R.id.civ_mine_about);
        mCivMineAbout.setComplexTitle(R.string.about);
        mCivMineAbout.setComplexTitleMarginStart(16);
        mCivMineAbout.setLayoutBottomCorners(DisplayUtils.dp2px(mContext, 16));
        mCivMineAbout.setComplexClickListener(v -> {
            AboutDevPage aboutDevPage = PageBuilder.getInstance().getPage(AboutDevPage.class);
            if (aboutDevPage == null) {
                aboutDevPage = (AboutDevPage) PageBuilder.getInstance().createPage(AboutDevPage.class.getName(),
                        AboutDevPage.class, null, null);
            }
            PageRender.getInstance().showPage(aboutDevPage);
            mIsDevListNeedRefresh = true;
        });

        ComplexItemView civHelpFeedback = findViewById(R.id.civ_mine_help_feedback);
        civHelpFeedback.setComplexTitle(R.string.help_feedback);
        civHelpFeedback.setComplexTitleMarginStart(16);
        civHelpFeedback.setLayoutTopCorners(DisplayUtils.dp2px(mContext, 16));
        civHelpFeedback.setComplexClickListener(v -> {
            FeedbackPage feedbackPage = PageBuilder.getInstance().getPage(FeedbackPage.class);
            if (feedbackPage == null) {
                feedbackPage = (FeedbackPage) PageBuilder.getInstance().createPage(FeedbackPage.class.getName(),
                        FeedbackPage.class, null, null);
            }
            PageRender.getInstance().showPage(feedbackPage);
        });

        ComplexItemView civMinePrivacy = findViewById(R.id.civ_mine_privacy);
        civMinePrivacy.setComplexTitle(R.string.user_privacy);
        civMinePrivacy.setComplexTitleMarginStart(16);
        civMinePrivacy.resetLayoutBackground();
        civMinePrivacy.setComplexClickListener(v -> {
            PrivacyManagePage privacyManagePage = PageBuilder.getInstance().getPage(PrivacyManagePage.class);
            if (privacyManagePage == null) {
                privacyManagePage = (PrivacyManagePage) PageBuilder.getInstance().createPage(PrivacyManagePage.class.getName(),
                        PrivacyManagePage.class, null, null);
            }
            PageRender.getInstance().showPage(privacyManagePage);
        });

        mCivMineVersion = findViewById(R.id.civ_mine_version);
        mCivMineVersion.setComplexTitle(R.string.version);
        mCivMineVersion.setComplexTitleMarginStart(16);
        mCivMineVersion.showArrowAndStatus();
        mCivMineVersion.resetLayoutBackground();
        mCivMineVersion.setComplexClickListener(v -> {
            // The version entry only starts an update check. Its status text is built in
            // showCacheData, which in this class runs from onLoad.
            ApkOtaService.getInstance().checkNewVersion();
        });

        ComplexItemView civMineAccount = findViewById(R.id.civ_mine_account);
        civMineAccount.setComplexTitle(R.string.account_security);
        civMineAccount.setComplexTitleMarginStart(16);
        civMineAccount.setLayoutBottomCorners(DisplayUtils.dp2px(mContext, 16));
        civMineAccount.setComplexClickListener(v -> {
            AccountPage accountPage = PageBuilder.getInstance().getPage(AccountPage.class);
            if (accountPage == null) {
                accountPage = (AccountPage) PageBuilder.getInstance().createPage(AccountPage.class.getName(),
                        AccountPage.class, null, null);
            }
            PageRender.getInstance().showPage(accountPage);
        });

        mFlNoBindDevice = findViewById(R.id.fl_no_bind_device);

        // Fills location and firmness from a previously cached default bed, before any network
        // data arrives.
        initDevInfo();
    }

    @Override
    public void onLoad() {
        initUserInfo();
        initHardwareInfo();
        showCacheData();
        requestGetBindBedList();
        initRegMqttEvent();
    }

    @Override
    public void onUnLoad() {
        unRegMqttEvent();
    }

    @Override
    public void onUnCover() {
        if (mIsDevListNeedRefresh) {
            mIsDevListNeedRefresh = false;
            requestGetBindBedList();
        }
        if (mIsUserInfoNeedRefresh) {
            mIsUserInfoNeedRefresh = false;
            initUserInfo();
        }
        if (mIsHardwareNeedRefresh) {
            mIsHardwareNeedRefresh = false;
            initHardwareInfo();
        }
        initRegMqttEvent();
    }

    /**
     * Picks a display name in order of priority. The first is the home data's nickname. If that is
     * empty, the login user's nickname is used, and if that is also empty, the phone number. For
     * example, an empty home nickname and an empty login nickname show the phone. The avatar URL
     * comes only from the login user info.
     */
    private void initUserInfo() {
        String userNickName = null;
        String userHeadImg = null;
        // Both cache lookups default to null, so a missing entry just skips that source.
        HomeBean cacheHomeData = (HomeBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, HomeBean.class.getName());
        if (cacheHomeData != null) {
            userNickName = cacheHomeData.getNickname();
        }
        LoginBean cacheLoginData = (LoginBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, LoginBean.class.getName());
        if (cacheLoginData != null) {
            UserInfo userInfo = cacheLoginData.getUserInfo();
            if (userInfo != null) {
                if (TextUtils.isEmpty(userNickName)) {
                    userNickName = userInfo.getNickname();
                    if (TextUtils.isEmpty(userNickName)) {
                        userNickName = userInfo.getPhone();
                    }
                }
                userHeadImg = userInfo.getAvatar();
            }
        }
        mTvMineName.setText(userNickName);
        Picasso.get()
                .load(userHeadImg)
                .placeholder(R.mipmap.ic_launcher)
                .into(mSivMineHeadImg, null);
    }

    private void initHardwareInfo() {
        // The network status is only written when a String is cached; otherwise the entry keeps
        // whatever status it already shows.
        Object networkObj = KvPropertiesHelper.getInstance().getCachedOrDefault(null, "key_wifi_name");
        if (networkObj instanceof String) {
            String network = (String) networkObj;
            mCivMineNetwork.setComplexStatus(network);
        }
        Object indicatorLightObj = KvPropertiesHelper.getInstance().getCachedOrDefault(null, "key_led_status");
        // A missing or non-Boolean LED value is shown as closed.
        if (indicatorLightObj instanceof Boolean) {
            boolean indicatorLight = (Boolean) indicatorLightObj;
            mCivMineIndicatorLight.setComplexStatus(indicatorLight ? R.string.open : R.string.close);
        } else {
            mCivMineIndicatorLight.setComplexStatus(R.string.close);
        }
        // A missing connection status defaults to false, which shows the not-connected tip. This
        // method only ever shows the tip and never hides it; onAlgorAllStatus and a non-empty bed
        // list hide it.
        Object connectStateObj = KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status");
        if (connectStateObj instanceof Boolean) {
            boolean connectState = (Boolean) connectStateObj;
            if (!connectState) {
                mTsvMineTip.setTipText(R.string.not_connect_dev_tip);
                mTsvMineTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a cached bed list, the settings entries and the list are shown at once from cache. The
     * request made next in onLoad then replaces the items.
     */
    private void showCacheData() {
        BindBedListBean cacheBedListData = (BindBedListBean) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BindBedListBean.class.getName());
        if (cacheBedListData == null) {
            LoadingDialog.getInstance().showLoadingDialog();
        } else {
            mCivMineLocation.setVisibility(View.VISIBLE);
            mCivMineSoftnessHardness.setVisibility(View.VISIBLE);
            mCivMineIndicatorLight.setVisibility(View.VISIBLE);
            mCivMineNetwork.setVisibility(View.VISIBLE);
            mCivMineVoice.setVisibility(View.VISIBLE);
            mCivMineAbout.setVisibility(View.VISIBLE);
            mFlNoBindDevice.setVisibility(View.GONE);
            mRvDevBindList.setVisibility(View.VISIBLE);
            mAdapter.addItems(cacheBedListData.getData());
        }
        // The FALSE default keeps the unboxing cast from meeting null when the key was never
        // written.
        boolean newVersion = (Boolean) KvPropertiesHelper.getInstance().getCachedOrDefault(Boolean.FALSE, "key_has_new_version");
        String currentVersionName = AppVersionUtils.getVersionName(mContext);
        // Text is the version name, one space, then a new-version or latest-version label.
        String currentVersionText = currentVersionName + " " + (newVersion ? mContext.getString(R.string.new_version) : mContext.getString(R.string.last_version));
        if (newVersion) {
            SpannableString spannableString = new SpannableString(currentVersionText);
            // The red span runs from the first space to the end, so only the label is colored. For
            // example, with name "1.2.0" the space is at index 5, and the span covers index 5 to
            // the end.
            int index = currentVersionText.indexOf(" ");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, index, currentVersionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCivMineVersion.setComplexStatus(spannableString);
        } else {
            mCivMineVersion.setComplexStatus(currentVersionText);
        }
    }

    private void requestGetBindBedList() {
        HttpConnect.getInstance().request("https://admin.sleepvendor.example/device/toccustombed/getTocCustomBed", new IHttpCallback() {

            @Override
            public boolean onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failures close the loading dialog, show a toast and leave the current
                // list and cache as they were.
                LoadingDialog.getInstance().dismissLoadingDialog();
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                return super.onFailure(call, e);
            }

            @Override
            public void onResponse(BaseEntity response) {
                LoadingDialog.getInstance().dismissLoadingDialog();
                int code = response.getCode();
                // Only code 0 is handled as success; any other code just toasts the server
                // message.
                if (code == 0) {
                    String data = response.getData();
                    Gson gson = GsonHelper.getInstance().gson;
                    List<BedInfo> bedInfoList = gson.fromJson(data, new TypeToken<List<BedInfo>>() {
                    }.getType());
                    // The adapter is emptied under its list's lock before either branch runs, so
                    // both the empty and the filled case start from zero items. The removal notice
                    // uses the old count.
                    synchronized (mAdapter.items) {
                        int size = mAdapter.items.size();
                        mAdapter.items.clear();
                        mAdapter.notifyItemsRemoved(size);
                    }
                    // A null or empty list hides every bed-specific entry, shows the no-device
                    // frame and tip, and wipes the stored bed data through clearBedInfo.
                    if (bedInfoList == null || bedInfoList.isEmpty()) {
                        mCivMineLocation.setVisibility(View.GONE);
                        mCivMineSoftnessHardness.setVisibility(View.GONE);
                        mCivMineIndicatorLight.setVisibility(View.GONE);
                        mCivMineNetwork.setVisibility(View.GONE);
                        mCivMineVoice.setVisibility(View.GONE);
                        mCivMineAbout.setVisibility(View.GONE);
                        mFlNoBindDevice.setVisibility(View.VISIBLE);
                        mRvDevBindList.setVisibility(View.GONE);
                        mTsvMineTip.setVisibility(View.VISIBLE);
                        mTsvMineTip.setTipText(R.string.no_bed_tip);
                        clearBedInfo();
                    } else {
                        mTsvMineTip.setVisibility(View.GONE);
                        mFlNoBindDevice.setVisibility(View.GONE);
                        mRvDevBindList.setVisibility(View.VISIBLE);
                        BindBedListBean bedListData = new BindBedListBean(bedInfoList);
                        mAdapter.addItems(bedListData.getData());
                        mRvDevBindList.scrollToPosition(0);
                        // The raw JSON string and the parsed bean are both stored, under separate
                        // keys.
                        KvPropertiesHelper.getInstance().putString("key_bind_bed_list", data);
                        KvPropertiesHelper.getInstance().putCache(bedListData, BindBedListBean.class.getName());
                        // Only the first bed marked default is cached and subscribed; the loop
                        // stops there. If no bed is marked default, the earlier cached BedInfo
                        // stays, and initDevInfo below shows it.
                        for (BedInfo bedInfo : bedInfoList) {
                            if (bedInfo.isDefault()) {
                                KvPropertiesHelper.getInstance().putCache(bedInfo, BedInfo.class.getName());
                                String bedJson = gson.toJson(bedInfo);
                                KvPropertiesHelper.getInstance().putString("key_bind_bed", bedJson);
                                int bedSide = bedInfo.getBedSide();
                                KvPropertiesHelper.getInstance().putBedSide(bedSide);
                                String mac = bedInfo.getMac();
                                KvPropertiesHelper.getInstance().putString("key_sn", mac);
                                String name = bedInfo.getName();
                                KvPropertiesHelper.getInstance().putString("key_dev_name", name);
                                String curSubDeviceSn = QremMqttCallbackLogic.getInstance().curSubDeviceSn;
                                // The device is subscribed again unless it is already the current
                                // one. For example, current "A" and mac "A" skip it, while a null
                                // current value or a different mac subscribes.
                                if (curSubDeviceSn == null || mac == null || !curSubDeviceSn.equals(mac)) {
                                    QremMqttCallbackLogic.getInstance().subscribeDevice(mac);
                                }
                                // The bed side is narrowed to a byte for the MQTT control calls.
                                byte bedSideInByte = (byte) bedSide;
                                QremMqttControl.setBedSide(bedSideInByte);
                                QremMqttControl.sendAlgorAllStatusQuery(bedSideInByte);
                                // The reply to the status query is handled by onAlgorAllStatus,
                                // which unregisters this one-shot listener.
                                QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_ALGOR_ALL_STATUS, MinePage.this);
                                break;
                            }
                        }
                        mCivMineLocation.setVisibility(View.VISIBLE);
                        mCivMineSoftnessHardness.setVisibility(View.VISIBLE);
                        mCivMineIndicatorLight.setVisibility(View.VISIBLE);
                        mCivMineNetwork.setVisibility(View.VISIBLE);
                        mCivMineVoice.setVisibility(View.VISIBLE);
                        mCivMineAbout.setVisibility(View.VISIBLE);
                        // Reads the BedInfo just cached above to refresh the location and firmness
                        // status.
                        initDevInfo();
                        // Opens an MQTT connection only when no client exists yet.
                        if (MqttConnect.getInstance().mqttClient == null) {
                            MqttConnect.getInstance().connect();
                        }
                        // Persists after all the writes above, in one call.
                        KvPropertiesHelper.getInstance().save();
                    }
                } else {
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With no cached bed, this returns and leaves the location and firmness statuses as they were.
     */
    private void initDevInfo() {
        BedInfo bedData = (BedInfo) KvPropertiesHelper.getInstance().getCachedOrDefault(null, BedInfo.class.getName());
        if (bedData == null) {
            return;
        }
        int bedSide = bedData.getBedSide();
        String bedSideText = BedSide.getBedSideText(mContext, bedSide);
        mCivMineLocation.setComplexStatus(bedSideText);
        int bedNess = bedData.getBedNess();
        // The firmness value is mapped to a string resource id by BedInfo.
        int bedNessRid = BedInfo.getBedNessToRid(bedNess);
        mCivMineSoftnessHardness.setComplexStatus(bedNessRid);
    }

    @Override
    public void onRefreshDevList() {
        requestGetBindBedList();
    }

    private void clearBedInfo() {
        // Topics are unsubscribed only when a subscription is active.
        if (QremMqttCallbackLogic.getInstance().isSubscribed) {
            QremMqttCallbackLogic.getInstance().unsubscribeTopics();
        }
        // Removes both the string-stored and the cache-stored forms of the bed list and default
        // bed, along with the device name and serial.
        KvPropertiesHelper.getInstance().remove("key_bind_bed_list");
        KvPropertiesHelper.getInstance().remove("key_bind_bed");
        KvPropertiesHelper.getInstance().remove("key_dev_name");
        KvPropertiesHelper.getInstance().remove("key_sn");
        KvPropertiesHelper.getInstance().remove(BedInfo.class.getName());
        KvPropertiesHelper.getInstance().remove(BindBedListBean.class.getName());
        // Marks the device disconnected, so the next initHardwareInfo shows the not-connected tip.
        KvPropertiesHelper.getInstance().putCache(Boolean.FALSE, "key_connect_status");
        KvPropertiesHelper.getInstance().save();
    }

    private void initRegMqttEvent() {
        // Called from both onLoad and onUnCover; the reverse happens in unRegMqttEvent.
        QremMqttCallbackLogic.getInstance().registerListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS, this);
    }

    private void unRegMqttEvent() {
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_HARDWARE_ALL_STATUS);
    }

    @Override
    public void onAlgorAllStatus() {
        QremMqttCallbackLogic.getInstance().unregisterListener(QremMqttCmd.GET_ALGOR_ALL_STATUS);
        KvPropertiesHelper.getInstance().putCache(Boolean.TRUE, "key_connect_status");
        mAdapter.updateStatus(0);
        mTsvMineTip.setVisibility(View.GONE);
    }

    @Override
    public void onHardwareAllStatus(byte[] contents) {
        if (contents == null || contents.length < 1) {
            return;
        }
        // Byte 0 equal to 1 means the light is on; any other value is stored as off.
        boolean indicatorLight = contents[0] == 1;
        KvPropertiesHelper.getInstance().putCache(indicatorLight, "key_led_status");

        // A payload of at least 34 bytes is needed to read 32 bytes from offset 2. Shorter
        // payloads update only the LED state, and byte 1 is never read.
        if (contents.length >= 34) {
            // Wi-Fi name occupies bytes 2..33, zero padded; the padding is dropped
            String ssid = new String(contents, 2, 32).replaceAll("\0+$", "");
            KvPropertiesHelper.getInstance().putCache(ssid, "key_wifi_name");
        }
        // Redraws the LED and network statuses from the values just cached.
        initHardwareInfo();
    }
}
