/*
 * Collects six body fields and opens AdaptiveStepPage with them. Each input's watcher calls
 * checkInputStatus, which enables the start button only when the five text fields and the sex
 * label are all non-empty; the height and weight watchers also cap their value at MAX_VALUE. Sex
 * is picked in a dialog that is inflated on first use and attached to the decor. The start button
 * packs the fields into a JSONObject and shows the step page with it and mPageType. onUnLoad
 * empties every field and detaches the dialog, so the next visit starts blank.
 */
package com.pelrolio.smart_bed.ui.init;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户人体基础信息填写页面
 */
public class BodyBasicInfoPage extends BasePage {

    //信息框最大值，超过最大值后将该值重置为最大值，并提示。
    private static final int MAX_VALUE = 220;

    /**
     * Age, shoulder and neck width only affect completeness; only height and weight are capped.
     */
    private EditText mEtBodyAge, mEtBodyHeight, mEtBodyNeckWidth, mEtBodyShoulderWidth, mEtBodyWeight;
    /**
     * Holds the chosen sex label. It counts toward completeness, and its text is compared with
     * R.string.male when the data is sent.
     */
    private TextView mTvBodySex;
    private ScrollView mSvBodyBasicScroll;

    //开始定制按钮，信息填写完整后可用。
    private View mTvBodyStartCustom;

    //性别选择弹窗
    private View mChooseSexDialog;

    //页面类型，传递给自适应步骤页。
    private AdaptiveStepPage.PageType mPageType;
    @Override
    public int getLayoutId() {
        return R.layout.page_body_basic_info;
    }

    @Override
    public void onCreate() {
        mSvBodyBasicScroll = findViewById(R.id.sv_body_basic_scroll);
        View vBasicInfoClose = findViewById(R.id.view_basic_info_close);
        vBasicInfoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                PageRender.getInstance().goBack();
            }
        });
        mEtBodyAge = findViewById(R.id.et_body_age);
        // The age watcher only rechecks completeness and puts no limit on the value.
        mEtBodyAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputStatus();
            }
        });
        mTvBodySex = findViewById(R.id.tv_body_sex);
        mTvBodySex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                //展示性别选择弹窗
                showChooseSexDialog();
            }
        });
        mEtBodyHeight = findViewById(R.id.et_body_height);
        mEtBodyHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //检测输入状态。
                checkInputStatus();
                //输入为空时不做限制。
                if (s.length() == 0) return;
                //限制最大值，超出提示。
                try {
                    // Text that does not parse as an int, such as digits beyond the int range, is
                    // caught below and left as typed.
                    int num = Integer.parseInt(s.toString());
                    //超过最大值时重置为最大值
                    if (num > MAX_VALUE) {
                        // setText fires this watcher again. Example: typing 2205 parses above 220
                        // and is replaced by "220"; the second pass parses 220, which is not above
                        // the limit, so it stops there.
                        mEtBodyHeight.setText(String.valueOf(MAX_VALUE));
                        Toast.makeText(mContext, R.string.exc_max_value, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEtBodyWeight = findViewById(R.id.et_body_weight);
        mEtBodyWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputStatus();
                if (s.length() == 0) return;
                try {
                    // Same cap as height, and the same re-entry through setText ends once the text
                    // reads 220.
                    int num = Integer.parseInt(s.toString());
                    //超过最大值时重置为最大值
                    if (num > MAX_VALUE) {
                        mEtBodyWeight.setText(String.valueOf(MAX_VALUE));
                        Toast.makeText(mContext, R.string.exc_max_value, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEtBodyShoulderWidth = findViewById(R.id.et_body_shoulder_width);
        mEtBodyShoulderWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputStatus();
            }
        });
        mEtBodyNeckWidth = findViewById(R.id.et_body_neck_width);
        mEtBodyNeckWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputStatus();
            }
        });
        mTvBodyStartCustom = findViewById(R.id.tv_body_start_custom);
        mTvBodyStartCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集用户基础信息
                JSONObject jsonObject = new JSONObject();
                try {
                    //性别
                    jsonObject.put("sex", (v.getContext().getString(R.string.male).equals(mTvBodySex.getText().toString()) ? 1 : 2));
                    // Age and the other measurements are sent as the typed strings, not as
                    // numbers.
                    jsonObject.put("age", mEtBodyAge.getText().toString());
                    jsonObject.put("height", mEtBodyHeight.getText().toString());
                    jsonObject.put("weight", mEtBodyWeight.getText().toString());
                    jsonObject.put("shoulderLength", mEtBodyShoulderWidth.getText().toString());
                    jsonObject.put("neckWidth", mEtBodyNeckWidth.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //打开微调页面
                AdaptiveStepPage stepPage = PageBuilder.getInstance().getPage(AdaptiveStepPage.class);
                if (stepPage == null) {
                    stepPage = (AdaptiveStepPage) PageBuilder.getInstance().createPage(AdaptiveStepPage.class.getName(), AdaptiveStepPage.class, null, null);
                }
                stepPage.setUserBasicJsonInfo(jsonObject);
                stepPage.setPageType(mPageType);
                PageRender.getInstance().showPage(stepPage);
            }
        });
    }

    @Override
    public void onLoad() {
        //设置默认页面类型
        mPageType = AdaptiveStepPage.PageType.INIT;
    }

    @Override
    public void onUnLoad() {
        mTvBodySex.setText(null);
        // Clearing each edit text fires its watcher, so checkInputStatus runs with the sex label
        // already empty and leaves the start button disabled for the next visit.
        mEtBodyAge.setText(null);
        mEtBodyHeight.setText(null);
        mEtBodyWeight.setText(null);
        mEtBodyShoulderWidth.setText(null);
        mEtBodyNeckWidth.setText(null);
        // Scrolls back to the top so a reopened page starts at the first field.
        mSvBodyBasicScroll.fullScroll(View.FOCUS_UP);
        // Removes the sex dialog in case it was still attached when the page unloaded.
        PageRender.getInstance().detachView(mChooseSexDialog);
    }

    /**
     * 检测用户输入的基础信息，以此来判断是否满足网络请求的信息必填项。
     */
    private void checkInputStatus() {
        // Only emptiness is checked, not content, so a value such as "0" counts as filled in.
        boolean isComplete = (mEtBodyAge.length() > 0) && (mEtBodyHeight.length() > 0)
                && (mEtBodyWeight.length() > 0) && (mTvBodySex.length() > 0) && (mEtBodyShoulderWidth.length()) > 0
                && (mEtBodyNeckWidth.length() > 0);

        //按钮显示状态
        mTvBodyStartCustom.setEnabled(isComplete);
    }


    /**
     * 展示性别选择弹窗
     */
    private void showChooseSexDialog() {
        // The dialog is inflated and wired only once; later calls re-attach the same view.
        if (null == mChooseSexDialog) {
            //加载弹窗内容
            mChooseSexDialog = View.inflate(mContext, R.layout.dialog_choose_sex, null);
            //弹窗关闭按钮
            View vDialogChooseClose = mChooseSexDialog.findViewById(R.id.view_dialog_choose_close);
            //关闭按钮监听事件
            vDialogChooseClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //弹窗关闭
                    PageRender.getInstance().detachView(mChooseSexDialog);
                }
            });
            //选择男性按钮
            TextView tvDialogChooseSexMale = mChooseSexDialog.findViewById(R.id.tv_dialog_choose_sex_male);
            //点击事件响应
            tvDialogChooseSexMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's own text becomes the sex label, so the male button's text must
                    // match R.string.male for the 1/2 mapping at submission.
                    TextView textView = (TextView) view;
                    CharSequence sex = textView.getText();
                    mTvBodySex.setText(sex);
                    //弹窗关闭
                    PageRender.getInstance().detachView(mChooseSexDialog);
                    //检测基础信息填写
                    checkInputStatus();
                }
            });
            //选择女性按钮
            TextView tvDialogChooseSexFemale = mChooseSexDialog.findViewById(R.id.tv_dialog_choose_sex_female);
            //点击事件响应
            tvDialogChooseSexFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView textView = (TextView) view;
                    CharSequence sex = textView.getText();
                    mTvBodySex.setText(sex);
                    //弹窗关闭
                    PageRender.getInstance().detachView(mChooseSexDialog);
                    //检测基础信息填写
                    checkInputStatus();
                }
            });
        }
        //展示弹窗
        PageRender.getInstance().addToDecor(mChooseSexDialog);
    }

    /**
     * 设置页面类型，传递给自适应步骤页。
     *
     * @param pageType 页面类型
     */
    public void setPageType(AdaptiveStepPage.PageType pageType) {
        // Takes effect only if called after onLoad, which resets the type to INIT.
        this.mPageType = pageType;
    }
}
