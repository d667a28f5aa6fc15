package com.pelrolio.smart_bed;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.login.LoginModel;
import com.pelrolio.smart_bed.ui.mine.MinePage;
import com.pelrolio.smart_bed.ui.sleep.SleepRepoPage;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;


/**
 * The main screen: the root page (BedPage first) sits in layout_main above the navigation, whose
 * icons switch it to the sleep report or mine. Without a stored login the login page covers it;
 * a login found in storage is restored as LoginModel leaves it, with MQTT started.
 */
public class MainActivity extends PageActivity {

    private ViewGroup mLayoutMain;

    @Override
    public void initContent() {
        setContentView(R.layout.activity_main);
        PageRender.getInstance().attach(this, Color.WHITE);
        mLayoutMain = findViewById(R.id.layout_main);
        findViewById(R.id.iv_ng_bed).setOnClickListener(v -> switchRootPage(BedPage.class));
        findViewById(R.id.iv_ng_repo).setOnClickListener(v -> switchRootPage(SleepRepoPage.class));
        findViewById(R.id.iv_ng_mine).setOnClickListener(v -> switchRootPage(MinePage.class));

        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        String loginJson = storage.getString("key_login");
        LoginBean loginBean = loginJson == null ? null : GsonHelper.getInstance().gson.fromJson(loginJson, LoginBean.class);
        if (loginBean != null) {
            HttpConnect.getInstance().authorization = "Bearer " + loginBean.getAccessToken();
            storage.putCache(loginBean, LoginBean.class.getName());
            String bedJson = storage.getString("key_bind_bed");
            if (bedJson != null) {
                storage.putCache(GsonHelper.getInstance().gson.fromJson(bedJson, BedInfo.class), BedInfo.class.getName());
            }
            LoginModel.initMqtt();
        }
        switchRootPage(BedPage.class);
        if (loginBean == null) {
            // Shown once BedPage is on screen, so that the login covers it and its goBack uncovers it.
            mLayoutMain.post(QremBedApplication::returnToLogin);
        }
    }

    /**
     * Puts the page of the chosen navigation icon in place of the root page.
     */
    private void switchRootPage(Class<? extends BasePage> pageClass) {
        PageRender render = PageRender.getInstance();
        BasePage root = render.pageStack.isEmpty() ? null : render.pageStack.getFirst().getBindPage();
        if (root != null && root.getClass() == pageClass) {
            return;
        }
        render.removePage(root, mLayoutMain, false);
        BasePage page = PageBuilder.getInstance().getPage(pageClass);
        if (page == null) {
            page = PageBuilder.getInstance().createPage(pageClass.getName(), pageClass, null, null);
        }
        render.showPageInGroup(page, mLayoutMain);
        if (page instanceof SleepRepoPage) {
            // WebPage's back arrow would take the root page away: on this tab it goes to the bed.
            page.findViewById(R.id.view_title_back).setOnClickListener(v -> switchRootPage(BedPage.class));
        }
        ((ImageView) findViewById(R.id.iv_ng_bed)).setImageResource(pageClass == BedPage.class ? R.mipmap.ic_bed_click : R.mipmap.ic_bed);
        ((ImageView) findViewById(R.id.iv_ng_repo)).setImageResource(pageClass == SleepRepoPage.class ? R.mipmap.ic_report_click : R.mipmap.ic_report);
        ((ImageView) findViewById(R.id.iv_ng_mine)).setImageResource(pageClass == MinePage.class ? R.mipmap.ic_mine_click : R.mipmap.ic_mine);
    }
}
