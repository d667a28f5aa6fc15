/*
 * Loads the key-value storage from the app's files directory at startup and provides
 * returnToLogin, the shared logout path. MainActivity calls returnToLogin when no login is stored,
 * and HttpConnect calls it when the backend reports an expired token. It unsubscribes the MQTT
 * topics, removes the stored login and bed entries and saves the result. It then clears the HTTP
 * authorization and pops the pages down to the root before showing the login page above it.
 */
package com.pelrolio.smart_bed;

import android.app.Application;

import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BindBedListBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.login.LoginPage;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import java.io.IOException;

/**
 * The application: loads the stored key-value cache before any screen reads it.
 */
public class QremBedApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // When initCache throws, the failure is only printed and the application starts anyway.
        try {
            KvPropertiesHelper.getInstance().initCache(getFilesDir().getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored login and the beds LoginModel stored with it, and shows the login page above
     * the root page.
     */
    public static void returnToLogin() {
        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        QremMqttCallbackLogic.getInstance().unsubscribeTopics();
        // Each value is removed under both its "key_..." name, which holds the stored JSON, and
        // its class name, which MainActivity uses to cache the parsed bean, so the logout clears
        // both copies.
        for (String key : new String[]{"key_login", LoginBean.class.getName(), "key_bind_bed_list",
                BindBedListBean.class.getName(), "key_bind_bed", BedInfo.class.getName(), "key_bed_side", "key_sn"}) {
            storage.remove(key);
        }
        // Saving the removals means the next start of MainActivity finds no "key_login" and shows
        // the login page again.
        storage.save();
        // With a null authorization, enqueue stops sending the Authorization header.
        HttpConnect.getInstance().authorization = null;
        // Popping to the root first leaves the login page directly above the root page, so the
        // login page's goBack uncovers the root page.
        PageRender.getInstance().popToRoot();
        // The key is the class name followed by "LOGIN". An instance PageBuilder still holds is
        // reused; otherwise a new one is built through the constructor that takes a PageType.
        String pageKey = LoginPage.class.getName() + LoginPage.PageType.LOGIN.name();
        LoginPage loginPage = PageBuilder.getInstance().findPage(pageKey);
        if (loginPage == null) {
            loginPage = (LoginPage) PageBuilder.getInstance().createPage(pageKey, LoginPage.class,
                    new Class[]{LoginPage.PageType.class}, new Object[]{LoginPage.PageType.LOGIN});
        }
        PageRender.getInstance().showPage(loginPage);
    }
}
