package com.pelrolio.smart_bed;

import android.app.Application;

import com.pelrolio.smart_bed.bean.LoginBean;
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
        try {
            KvPropertiesHelper.getInstance().initCache(getFilesDir().getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored login and shows the login page above the root page.
     */
    public static void returnToLogin() {
        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        storage.remove("key_login");
        storage.remove(LoginBean.class.getName());
        storage.save();
        HttpConnect.getInstance().authorization = null;
        PageRender.getInstance().popToRoot();
        String pageKey = LoginPage.class.getName() + LoginPage.PageType.LOGIN.name();
        LoginPage loginPage = (LoginPage) PageBuilder.getInstance().findPage(pageKey);
        if (loginPage == null) {
            loginPage = (LoginPage) PageBuilder.getInstance().createPage(pageKey, LoginPage.class,
                    new Class[]{LoginPage.PageType.class}, new Object[]{LoginPage.PageType.LOGIN});
        }
        PageRender.getInstance().showPage(loginPage);
    }
}
