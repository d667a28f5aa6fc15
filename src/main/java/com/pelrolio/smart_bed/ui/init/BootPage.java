/*
 * Landing page with two exits: hiding itself to reveal the home page, or opening the device search
 * page. The search page is created on first use and reused after that. While this page is shown,
 * the system bars stay hidden; they come back when it is covered or unloaded and are hidden again
 * when it is uncovered.
 */
package com.pelrolio.smart_bed.ui.init;

import android.view.View;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;

/**
 * 引导页面，可进行连接产品操作或直接进入首页。
 */
public class BootPage extends BasePage {

    @Override
    public int getLayoutId() {
        return R.layout.page_boot;
    }

    @Override
    public void onCreate() {
        findViewById(R.id.tv_go_home_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭引导页，进入首页
                PageRender.getInstance().hidePage(BootPage.this);
            }
        });
        findViewById(R.id.tv_connect_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开搜索设备页面
                SearchDevPage searchDevPage = PageBuilder.getInstance().getPage(SearchDevPage.class);
                // The search page is looked up in the builder's cache first and created only if
                // absent.
                if (null == searchDevPage) {
                    searchDevPage = (SearchDevPage) PageBuilder.getInstance().createPage(SearchDevPage.class.getName(), SearchDevPage.class, null, null);
                }
                PageRender.getInstance().showPage(searchDevPage);
            }
        });
    }

    @Override
    public void onLoad() {
        PageRender.getInstance().hideSystemBars();
    }

    @Override
    public void onCover() {
        // Covering and unloading both restore the bars, so the next page always starts with them
        // visible.
        PageRender.getInstance().showSystemBars();
    }

    @Override
    public void onUnCover() {
        PageRender.getInstance().hideSystemBars();
    }

    @Override
    public void onUnLoad() {
        PageRender.getInstance().showSystemBars();
    }
}
