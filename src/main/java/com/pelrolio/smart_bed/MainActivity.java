package com.pelrolio.smart_bed;

import android.graphics.Color;

import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.login.LoginModel;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import androidx.activity.a_2;

/**
 * The main screen: BedPage is the root page. Without a stored login the login page covers it;
 * a login found in storage is restored as LoginModel leaves it, with MQTT started.
 */
public class MainActivity extends PageActivity {

    @Override
    public void initContent() {
        setContentView(R.layout.activity_main);
        PageRender.getInstance().attach(this, Color.WHITE);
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
        PageRender.getInstance().showPage(a_2.b(PageBuilder.getInstance(), BedPage.class, BedPage.class, null, null));
        if (loginBean == null) {
            QremBedApplication.returnToLogin();
        }
    }
}
