/*
 * Checks the privacy page. The system permission list must reflect a permission granted outside
 * the app, and the two agreement entries must load their pages in the shared web page.
 */
package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagePageTest {

    @Test
    public void listsThePermissionsWithTheirStateAndOpensTheAgreements() throws Exception {
        MainActivity activity = LoggedIn.start("13900000105");
        // The user has allowed the camera in the system settings.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Marks CAMERA as granted in the package's requested-permission flags, at the index CAMERA
        // has in requestedPermissions. It is done before the pages open so the list reads it.
        info.requestedPermissionsFlags[Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.CAMERA)]
                |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
        MinePage mine = LoggedIn.showTab(MinePage.class);
        mine.findViewById(R.id.civ_mine_privacy).performClick();
        PrivacyManagePage privacy = (PrivacyManagePage) topPage();

        privacy.findViewById(R.id.civ_sys_permission_manage).performClick();
        RecyclerView list = topPage().findViewById(R.id.rv_sys_permission_list);
        waitFor(() -> list.getChildCount() == 5);
        // Rows keep the page's order: storage, Bluetooth, internet, camera, location.
        assertEquals(activity.getString(R.string.open),
                ((ComplexItemView) list.getChildAt(3)).statusView.getText().toString());
        // Location was never granted, so its row reads close.
        assertEquals(activity.getString(R.string.close),
                ((ComplexItemView) list.getChildAt(4)).statusView.getText().toString());
        // Returns to the privacy page so that its agreement entries are tapped next.
        PageRender.getInstance().goBack();

        privacy.findViewById(R.id.civ_user_agreement).performClick();
        // web is taken from the first WebPage and asserted again after the second open, which
        // relies on that same WebView being shown again.
        WebView web = topPage().findViewById(R.id.web);
        assertEquals("https://admin.smartbed.example/html/protocol.html", shadowOf(web).getLastLoadedUrl());
        PageRender.getInstance().goBack();
        privacy.findViewById(R.id.civ_privacy_policy).performClick();
        // Asserts the exact class, so a subclass of WebPage would fail here.
        assertEquals(WebPage.class, topPage().getClass());
        assertEquals("https://admin.smartbed.example/html/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
