/*
 * Lets the user rename a bed and change its region, then posts both to the server. The bed comes
 * from the OnLinkageListener set by the owner. onLoad copies the bed's name and region into two
 * fields, a save click writes the edited text back onto that same object, and requestModifyDevInfo
 * sends it. Each field has a watcher that keeps a length counter and a clear button in step with
 * its text. On a success code the listener's finish is called and the page goes back.
 */
package com.pelrolio.smart_bed.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBedInfoPage extends BasePage {

    /**
     * Used only to build the counter text, so 5 characters show as "5/12". Nothing in this class
     * stops longer input.
     */
    private static final int MAX_TEXT_LENGTH = 12;
    private EditText ed_modify_bed_name;
    private TextView tv_modify_name_text_count;
    private View view_modify_name_clear;
    private EditText ed_modify_bed_region;
    private TextView tv_modify_region_text_count;
    private View view_modify_region_clear;
    /**
     * Supplies the bed being edited and is told when a save succeeds. onLoad, the save click and
     * requestModifyDevInfo all read it without a null check, so setOnLinkageListener must run
     * before any of them.
     */
    private OnLinkageListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.page_modify_bed_info;
    }

    @Override
    public void onCreate() {
        //修改名称清空
        view_modify_name_clear = findViewById(R.id.view_modify_name_clear);
        view_modify_name_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the watcher below, which hides this clear button and
                // resets the counter to 0/12.
                ed_modify_bed_name.setText(null);
            }
        });
        //修改名称字数计数
        tv_modify_name_text_count = findViewById(R.id.tv_modify_name_text_count);
        //修改名称内容改变事件
        ed_modify_bed_name = findViewById(R.id.ed_modify_bed_name);
        ed_modify_bed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText from onLoad and from the clear button,
                // so the counter and the clear button follow the current text.
                int length = editable.length();
                view_modify_name_clear.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
                tv_modify_name_text_count.setText(length + "/" + MAX_TEXT_LENGTH);
            }
        });
        //修改地区清空
        view_modify_region_clear = findViewById(R.id.view_modify_region_clear);
        view_modify_region_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_modify_bed_region.setText(null);
            }
        });
        //修改地区字数计数
        tv_modify_region_text_count = findViewById(R.id.tv_modify_region_text_count);
        //修改地区内容改变事件
        ed_modify_bed_region = findViewById(R.id.ed_modify_bed_regin);
        ed_modify_bed_region.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same bookkeeping as the name field, for the region field with its own counter
                // and clear button.
                int length = editable.length();
                view_modify_region_clear.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
                tv_modify_region_text_count.setText(length + "/" + MAX_TEXT_LENGTH);
            }
        });
        //页面返回
        findViewById(R.id.view_modify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRender.getInstance().goBack();
            }
        });
        //保存数据
        findViewById(R.id.tv_modify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared BedInfo is edited in place before the request, because
                // requestModifyDevInfo reads the name and region back from it. The edited values
                // stay on that object whatever the server answers. With no bed, nothing is saved.
                BedInfo bedInfo = listener.getBedInfo();
                if (bedInfo == null) {
                    return;
                }
                bedInfo.setName(ed_modify_bed_name.getText().toString());
                bedInfo.setBedRegion(ed_modify_bed_region.getText().toString());
                requestModifyDevInfo();
            }
        });
    }

    @Override
    public void onLoad() {
        BedInfo bedInfo = listener.getBedInfo();
        // With no bed from the listener, the fields keep whatever text they held before.
        if (bedInfo == null) {
            return;
        }

        // Each setText fires its field's watcher, so the counters and clear buttons match the
        // loaded values.
        ed_modify_bed_name.setText(bedInfo.getName());
        ed_modify_bed_region.setText(bedInfo.getBedRegion());
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.listener = listener;
    }

    public interface OnLinkageListener {
        BedInfo getBedInfo();

        void finish();
    }

    /**
     * Sends the id, name and region of the listener's current bed as one JSON object. The save
     * click has already copied the edited text onto that bed, so this reads the new values.
     */
    private void requestModifyDevInfo() {
        BedInfo bedInfo = listener.getBedInfo();
        if (bedInfo == null) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("id", bedInfo.getId());
            object.put("name", bedInfo.getName());
            object.put("region", bedInfo.getBedRegion());
            HttpConnect.getInstance().postJson("https://admin.smartbed.example/device/bed/upBedInfo", object.toString(), new IHttpCallback() {
                @Override
                public void onResponse(BaseEntity entity) {
                    int code = entity.getCode();
                    // Code 0 means the save worked, so the listener is told first and then the
                    // page is left. Any other code shows the server's message and keeps the page
                    // open with the edits.
                    if (code == 0) {
                        listener.finish();
                        PageRender.getInstance().goBack();
                    } else {
                        Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}
