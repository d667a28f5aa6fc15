package com.pelrolio.smart_bed.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.login.LoginPage;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRenderTest {

    @Test
    public void pagesStackByShowModelAndBackPopsThem() {
        MainActivity main = AppTestSupport.startMain();
        PageRender render = PageRender.getInstance();
        PageBuilder builder = PageBuilder.getInstance();
        // The app opens BedPage with the login page over it; LoginPage is cached under class + type.
        LoginPage login = (LoginPage) AppTestSupport.topPage();
        BedPage bed = builder.getPage(BedPage.class);
        assertSame(bed, render.pageStack.getFirst().getBindPage());
        assertNull(builder.getPage(LoginPage.class));
        assertSame(login, builder.findPage(LoginPage.class.getName() + LoginPage.PageType.LOGIN.name()));

        // SINGLE: a page already stacked is not stacked again.
        WebPage web = (WebPage) builder.createPage(WebPage.class.getName(), WebPage.class, null, null);
        assertSame(web, builder.getPage(WebPage.class));
        render.showPage(web);
        render.showPage(web);
        assertEquals(3, render.pageStack.size());
        assertEquals(View.GONE, render.pageStack.get(1).getVisibility());

        // REPEAT: another LoginPage goes on top although one is stacked.
        LoginPage reset = (LoginPage) builder.createPage(LoginPage.class.getName() + LoginPage.PageType.RESET_PWD.name(),
                LoginPage.class, new Class[]{LoginPage.PageType.class}, new Object[]{LoginPage.PageType.RESET_PWD});
        render.showPage(reset);
        assertSame(reset, AppTestSupport.topPage());

        // Back (the reset page pops itself), then back from the web page, shows the login page again.
        main.onBackPressed();
        main.onBackPressed();
        assertSame(login, AppTestSupport.topPage());
        assertEquals(View.VISIBLE, render.pageStack.getLast().getVisibility());

        // switchPage returns to a stacked page by popping the ones above it.
        render.switchPage(bed);
        assertEquals(1, render.pageStack.size());
        assertEquals(View.VISIBLE, render.pageStack.getFirst().getVisibility());
    }

    @Test
    public void popUntilStopsAtItsPageAndKeepsTheRoot() {
        AppTestSupport.startMain();
        PageRender render = PageRender.getInstance();
        LoginPage login = (LoginPage) AppTestSupport.topPage();
        // The page on top is already there: nothing is popped.
        render.popUntil(login);
        assertEquals(2, render.pageStack.size());
        assertSame(login, AppTestSupport.topPage());

        // A page that is not stacked pops the pages above the root, and the root stays stacked.
        render.popUntil(PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null));
        assertEquals(1, render.pageStack.size());
        assertTrue(AppTestSupport.topPage() instanceof BedPage);
    }
}
