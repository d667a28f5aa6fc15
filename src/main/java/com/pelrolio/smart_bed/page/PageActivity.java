/*
 * Activity base that hosts the page stack. It forwards back presses, permission results and
 * activity results to the top page in PageRender, and it releases all pages when destroyed.
 * Subclasses build their content in initContent, which runs right after super.onCreate.
 */
package com.pelrolio.smart_bed.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;

@SuppressWarnings("all")
public abstract class PageActivity extends AppCompatActivity {

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }

    public abstract void initContent();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs after super.onDestroy. It clears PageRender's stack and activity, so a
        // later attach can succeed.
        releaseResources();
    }

    public void releaseResources() {
        PageRender.getInstance().release();
        PageBuilder.getInstance().pageCache.clear();
    }

    @Override
    public final void onBackPressed() {
        int pageRetainCount = getRetainPageCount();
        PageRender pageRender = PageRender.getInstance();
        // 除去至少保留的页面数量
        if (pageRender.pageStack.size() > pageRetainCount) {
            final LinkedList<MonitorView> stack = pageRender.pageStack;
            final MonitorView topPageContainer = stack.peekLast();
            final PageBackPressedAction pageBackPressedAction;
            if (topPageContainer != null) {
                pageBackPressedAction = topPageContainer.getBindPage().onBackPressed();
            } else {
                pageBackPressedAction = PageBackPressedAction.DEFAULT;
            }
            // 页面拦截全部返回事件
            if (pageBackPressedAction == PageBackPressedAction.INTERCEPT_ALL) {
                return;
            } else if (pageBackPressedAction == PageBackPressedAction.DEFAULT) {
                // 返回到上一页
                pageRender.goBack();
                return;
            }
        }
        // Reached when no more than the retained pages remain, or when the top page returns
        // INTERCEPT_BACK_LAST_PAGE. Two presses within 2000 ms exit. A press at 10000 records the
        // time and shows the toast. A press at 11500 differs by 1500 and calls finish, while one
        // at 12500 would only show the toast again.
        long current = System.currentTimeMillis();
        if (current - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = current;
            Toast.makeText(this, "再次点击返回即可以退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With the default of 1, Back never pops the root page; pressing Back on the root goes to the
     * exit check instead.
     */
    public int getRetainPageCount() {
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final LinkedList<MonitorView> stack = PageRender.getInstance().pageStack;
        // The last element of pageStack is the visible page.
        final BasePage topPage = stack.isEmpty() ? null : stack.getLast().getBindPage();
        if (topPage != null) {
            topPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final LinkedList<MonitorView> stack = PageRender.getInstance().pageStack;
        final BasePage topPage = stack.isEmpty() ? null : stack.getLast().getBindPage();
        if (topPage != null) {
            topPage.onActivityResult(requestCode, resultCode, data);
        }
    }

}
