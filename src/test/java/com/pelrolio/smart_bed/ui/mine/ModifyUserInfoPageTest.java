package com.pelrolio.smart_bed.ui.mine;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoPageTest {

    @Test
    public void savesTheNicknameAndUploadsThePickedAvatar() throws Exception {
        MainActivity activity = LoggedIn.start("13900000102");
        MinePage mine = LoggedIn.showTab(MinePage.class);
        mine.findViewById(R.id.siv_mine_head_img).performClick();
        ModifyUserInfoPage edit = (ModifyUserInfoPage) topPage();

        // A blank nickname is refused by the backend, and the page stays with its message.
        ((EditText) edit.findViewById(R.id.ed_modify_user_name)).setText(" ");
        edit.findViewById(R.id.tv_modify_user_save).performClick();
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(edit, topPage());

        // A picked picture deleted before saving can't be sent: the save ends with a message.
        edit.findViewById(R.id.siv_modify_user_head_img).performClick();
        LoggedIn.pickImageFromAlbum(activity);
        assertTrue(LoggedIn.pickedImage.delete());
        edit.findViewById(R.id.tv_modify_user_save).performClick();
        String error = activity.getString(R.string.network_error);
        waitFor(() -> ShadowToast.showedToast(error) && !LoadingDialog.getInstance().isShow());
        assertEquals(edit, topPage());

        edit.findViewById(R.id.siv_modify_user_head_img).performClick();
        // The picked image's Uri names no file and its stream reports only part of it as
        // available; all of it is sent.
        byte[] avatar = LoggedIn.pickImageFromAlbum(activity, true);
        ((EditText) edit.findViewById(R.id.ed_modify_user_name)).setText("Night owl");
        edit.findViewById(R.id.tv_modify_user_save).performClick();

        // Both requests answered: the page closes and Mine shows the new name.
        waitFor(() -> topPage() == mine);
        assertEquals("Night owl", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
        String login = KvPropertiesHelper.getInstance().getString("key_login");
        // The backend serves the avatar back at the address it returned.
        String url = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("user_info").get("avatar").getAsString();
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(avatar, served.readAllBytes());
        }
    }
}
