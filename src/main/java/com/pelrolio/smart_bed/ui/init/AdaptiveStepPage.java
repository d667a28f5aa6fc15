/*
 * Runs the adaptive setup as a chain of tasks inside one shared container, with buttons, a title
 * bar and four step dots that follow the progress. Callers set the page type, plus the body info
 * JSON or an assessment id, before onLoad builds a SingleLinkedTask. INIT chains postural
 * assessment, strain injury question, model solution and adaptive experience, while the other
 * types run a single task. The page observes the chain, and mCurrentTaskIndex tracks the step and
 * decides what the submit, skip, info and back controls do. The steps upload photos, open a web
 * report whose script calls formSubmitted, and end by popping back to an earlier page.
 */
package com.pelrolio.smart_bed.ui.init;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.ConstantCls;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BodyPartModelBean;
import com.pelrolio.smart_bed.bean.LoginBean;
import com.pelrolio.smart_bed.bean.UserInfo;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.net.mqtt.QremMqttControl;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBackPressedAction;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.task.BaseLinkedTask;
import com.pelrolio.smart_bed.task.ITaskStateObserve;
import com.pelrolio.smart_bed.task.SingleLinkedTask;
import com.pelrolio.smart_bed.ui.bed.BedPage;
import com.pelrolio.smart_bed.ui.bed.TagManagePage;
import com.pelrolio.smart_bed.ui.common.LoadingDialog;
import com.pelrolio.smart_bed.ui.common.WebPage;
import com.pelrolio.smart_bed.ui.init.task.AdaptiveModelSolutionTask;
import com.pelrolio.smart_bed.ui.init.task.BasePageLinkedTask;
import com.pelrolio.smart_bed.ui.init.task.ExperienceAdaptiveTask;
import com.pelrolio.smart_bed.ui.init.task.PosturalAssessmentTask;
import com.pelrolio.smart_bed.ui.init.task.StrainInjuryQuestionTask;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptiveStepPage extends BasePage implements ITaskStateObserve {

    /**
     * Chooses the chain onLoad builds and where onAllTaskDone and formSubmitted lead: INIT runs
     * all four tasks and ends at the root page, TAG_POSTURAL runs only the postural assessment,
     * and the two strain injury types run only the question and return to the tag manage page or
     * the bed page.
     */
    public enum PageType {
        INIT, TAG_POSTURAL,
        TAG_STRAIN_INJURY_QUESTION_FROM_TAG,
        TAG_STRAIN_INJURY_QUESTION_FROM_BED,
    }

    private TitleStandardView mTsvAdaptiveStepTitle;

    private View mLLAdaptiveGuide;//适配模式的引导

    private TextView mTvAdaptiveTitle; //标题内容

    private TextView mTvAdaptiveSubmit; //提交

    private ViewGroup mAdaptiveContainerLayout; //布局容器

    private TextView mTvAdaptiveSkip;

    private SingleLinkedTask mLinkedTask;

    /**
     * Step number used as an index into mStepRid and by every button handler: 0 postural
     * assessment, 1 strain injury question, 2 model solution, 3 experience. Only INIT advances it;
     * the single-task types fix it at 0 or 1 in onLoad so the controls act as they do at that
     * step.
     */
    private int mCurrentTaskIndex = 0;

    /**
     * Report page address, filled either by a successful photo upload or on the first report
     * click; onUnLoad clears it.
     */
    private String mReportWebUrl = null;

    private PageType mPageType = null;

    /**
     * Body info sent by the upload, given through setUserBasicJsonInfo; onPrepareDoneTask adds the
     * photo URLs to this same object.
     */
    private JSONObject mJson;

    /**
     * Used to build the report address only when no upload has set mReportWebUrl, as in the strain
     * injury types that skip the photo step.
     */
    private int mPosturalAssessmentId;

    /**
     * Four guide dots, one per step, indexed by mCurrentTaskIndex. The first is only ever set, to
     * navy, in onUnLoad; updateGuide and onRollbackTask never touch it.
     */
    private final int[] mStepRid = new int[]{
            R.id.view_adaptive_guide_one,
            R.id.view_adaptive_guide_two,
            R.id.view_adaptive_guide_three,
            R.id.view_adaptive_guide_four};

    @Override
    public int getLayoutId() {
        return R.layout.page_adaptive_step;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The page receives the activity result and hands it to the current task in the chain when
        // that task is a BasePageLinkedTask; other tasks and a missing chain ignore it.
        if (mLinkedTask != null) {
            final BaseLinkedTask task = mLinkedTask.getCurrentTask();

            if (task instanceof BasePageLinkedTask) {
                ((BasePageLinkedTask) task).onCallbackResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAllTaskDone() {

        if (mPageType == PageType.INIT) { //第一次入口到这

            // Sends the adaptive switch over MQTT with value 1 and the stored bed side, each
            // narrowed to a byte, before popping to the root page.
            QremMqttControl.sendAdaptiveSwitch((byte) 1, (byte) KvPropertiesHelper.getInstance().getBedSide());

            PageRender.getInstance().popToRoot();
        } else if (mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_TAG || mPageType == PageType.TAG_POSTURAL) {

            // TAG_POSTURAL also ends here, so both flows entered from tags return to the tag
            // manage page.
            jumpToTagManagePage();
        } else if (mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_BED) {

            jumpToBedPage();//跳转到床体页面
        }
    }

    @Override
    public PageBackPressedAction onBackPressed() {

        // System back leaves the page at steps 0 and 1 and rolls back from step 2 or 3; the title
        // bar's back button leaves only at step 0 in INIT, and leaves at any step in the other
        // types.
        if (mCurrentTaskIndex == 0 || mCurrentTaskIndex == 1) {
            PageRender.getInstance().goBack();
        } else {
            mLinkedTask.rollbackTask();
        }
        return PageBackPressedAction.INTERCEPT_ALL;
    }

    @Override
    public void onCompleteTask(BaseLinkedTask task) {

        // Single-task types keep their fixed index, so their controls never switch to the next
        // step's behaviour.
        if (mPageType == PageType.INIT) {
            mCurrentTaskIndex++;
        }
    }

    @Override
    public void onCreate() {
        mTsvAdaptiveStepTitle = findViewById(R.id.tsv_postural_assessment_title);

        mTsvAdaptiveStepTitle.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike system back, this lets the user roll back from the strain injury question
                // to the postural assessment in INIT.
                if (mPageType != PageType.INIT) {
                    PageRender.getInstance().goBack();
                } else {
                    if (mCurrentTaskIndex == 0) {
                        PageRender.getInstance().goBack();
                    } else {
                        mLinkedTask.rollbackTask();
                    }
                }
            }
        });

        mTsvAdaptiveStepTitle.setOnInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebPage page = PageBuilder.getInstance().getPage(WebPage.class);

                if (page == null) {
                    page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                }

                // Instructions exist for steps 0 and 3 only; at any other step the web page is
                // shown without a new address being loaded.
                if (mCurrentTaskIndex == 0) {
                    page.loadUrl("https://admin.vendor.example/html/shooting_instructions.html");
                } else if (mCurrentTaskIndex == 3) {
                    page.loadUrl("https://admin.vendor.example/html/adaptive_customization_instructions.html");
                }

                PageRender.getInstance().showPage(page);
            }
        });

        mTvAdaptiveTitle = findViewById(R.id.tv_adaptive_title);

        mLLAdaptiveGuide = findViewById(R.id.ll_adaptive_guide);

        mTvAdaptiveSubmit = findViewById(R.id.tv_adaptive_submit);

        mTvAdaptiveSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step 1 opens the report page instead of passing the task; the chain is handed on
                // to FocusQuestionReportPage when the report calls formSubmitted.
                if (mCurrentTaskIndex == 1) { //点击开始牵引 进行报告页面

                    WebPage page = PageBuilder.getInstance().getPage(WebPage.class);
                    if (page == null) {
                        page = (WebPage) PageBuilder.getInstance().createPage(WebPage.class.getName(), WebPage.class, null, null);
                    }
                    // A null address means no upload in this visit has set it, so it is built from
                    // the logged-in user's id and mPosturalAssessmentId, the two values
                    // REPORT_WEB_URL is formatted with.
                    if (mReportWebUrl == null) {

                        LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().
                                getCachedOrDefault(null, LoginBean.class.getName());

                        mReportWebUrl = String.format(ConstantCls.REPORT_WEB_URL,
                                loginBean.getUserInfo().getId(),
                                mPosturalAssessmentId);
                    }
                    page.loadUrl(mReportWebUrl);
                    // Registers this page as the JavaScript object named Android, which is how the
                    // report reaches formSubmitted.
                    page.receiveJs(AdaptiveStepPage.this, "Android");
                    PageRender.getInstance().showPage(page);

                } else if (mCurrentTaskIndex == 2) {//提交 进行欢迎适配页面
                    // Step 2 hands the chain to WelcomeModelPage instead of passing the task here.
                    jumpWelcomeModelPage();
                } else if (mCurrentTaskIndex == 0) {//点击新建体位 上传照片

                    // The dialog stays up until the upload callback dismisses it, on failure or on
                    // any response.
                    LoadingDialog.getInstance().showLoadingDialog();

                    requestSubmitBodyBasicInfo();
                } else if (mCurrentTaskIndex == 3) {
                    mLinkedTask.passTask();
                }
            }
        });

        mAdaptiveContainerLayout = findViewById(R.id.ff_adaptive_container_layout);

        mTvAdaptiveSkip = findViewById(R.id.tv_adaptive_skip);

        mTvAdaptiveSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping at step 2 pops to the root page instead of passing the task, so the
                // experience step is not reached from here.
                if (mCurrentTaskIndex == 2) {
                    PageRender.getInstance().popToRoot();
                } else {
                    mLinkedTask.passTask();
                }
            }
        });
    }

    @Override
    public void onLoad() {

        // INIT builds all four tasks on the same container, so each task draws into it in turn;
        // only this type shows the guide dots.
        if (mPageType == PageType.INIT) {
            mLLAdaptiveGuide.setVisibility(View.VISIBLE);

            mLinkedTask = new SingleLinkedTask(new PosturalAssessmentTask(mContext.getString(R.string.postural_assessment),
                    mAdaptiveContainerLayout));

            mLinkedTask.addTask(new StrainInjuryQuestionTask(mContext.getString(R.string.strain_injury_question),
                    mAdaptiveContainerLayout));

            mLinkedTask.addTask(new AdaptiveModelSolutionTask(mContext.getString(R.string.your_adaptive_model),
                    mAdaptiveContainerLayout));

            mLinkedTask.addTask(new ExperienceAdaptiveTask(mContext.getString(R.string.experience_adaptive_title),
                    mAdaptiveContainerLayout));
        } else if (mPageType == PageType.TAG_POSTURAL) {

            mLLAdaptiveGuide.setVisibility(View.GONE);

            mLinkedTask = new SingleLinkedTask(new PosturalAssessmentTask(mContext.getString(R.string.postural_assessment),
                    mAdaptiveContainerLayout));

            mCurrentTaskIndex = 0;
        } else if (mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_TAG ||
                mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_BED) {

            mLLAdaptiveGuide.setVisibility(View.GONE);

            mLinkedTask = new SingleLinkedTask(new StrainInjuryQuestionTask(mContext.getString(R.string.strain_injury_question),
                    mAdaptiveContainerLayout));

            // Index 1 makes submit open the report and skip pass the question, as at step 1 of
            // INIT.
            mCurrentTaskIndex = 1;
        }

        if (mLinkedTask != null) {
            // The observer is set before startTask so that the first callbacks of the chain reach
            // this page.
            mLinkedTask.mTaskObserver = this;
            mLinkedTask.startTask();
        }
    }

    @Override
    public void onPreviewTask(BaseLinkedTask task) {

        // Each new task disables submit until onPrepareDoneTask enables it again, and updateGuide
        // marks the dot for the current index.
        mTvAdaptiveTitle.setText(task.getTaskName());

        mTvAdaptiveSubmit.setEnabled(false);

        updateGuide();

        if (mCurrentTaskIndex == 1) { //就是牵引的地方

            mTvAdaptiveSubmit.setText(R.string.traction_start); //页面显示 开始牵引

            mTsvAdaptiveStepTitle.hideInfo();

            mTvAdaptiveSkip.setVisibility(View.GONE);
        } else if (mCurrentTaskIndex == 2) { //显示体验的部分

            mTvAdaptiveSubmit.setText(R.string.experience_adaptive_model);

            mTvAdaptiveSubmit.setVisibility(View.VISIBLE);

            mTvAdaptiveSkip.setVisibility(View.VISIBLE);

        } else if (mCurrentTaskIndex == 3) {

            mTvAdaptiveSubmit.setText(R.string.go_home_page);

            // The last step hides submit here; onPrepareDoneTask shows it again once the task is
            // ready.
            mTsvAdaptiveStepTitle.infoView.setVisibility(View.GONE);

            mTvAdaptiveSubmit.setVisibility(View.GONE);

            mTvAdaptiveSkip.setVisibility(View.GONE);
        } else {
            mTvAdaptiveSubmit.setText(R.string.submit);

            // Shown again after a step that hid it, as on a first load.
            mTvAdaptiveSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreviewTaskComplete(BaseLinkedTask task) {

        // The info button is hidden once the postural assessment finishes, as it also is at step
        // 1.
        if (task instanceof PosturalAssessmentTask) {
            mTsvAdaptiveStepTitle.hideInfo();
        }
    }

    @Override
    public void onPrepareDoneTask(BaseLinkedTask task, boolean result) {
        mTvAdaptiveSubmit.setEnabled(true);
        if (mCurrentTaskIndex == 3) { //如果是最后一步
            mTvAdaptiveSubmit.setVisibility(View.VISIBLE);
        } else if (mCurrentTaskIndex == 0) {

            // At step 0 the result is the photo URL list, read in the order front, left, back,
            // right, extension; a null or empty list leaves mJson unchanged.
            String[] photoUrls = task.getResult();

            if (photoUrls == null || photoUrls.length == 0) {
                return;
            }

            try {
                mJson.put("front_img", photoUrls[0]);
                mJson.put("left_img", photoUrls[1]);
                mJson.put("back_img", photoUrls[2]);
                mJson.put("right_img", photoUrls[3]);
                mJson.put("extension_img", photoUrls[4]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewPassTask(BaseLinkedTask task) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mLinkedTask != null) {
            // Permission results go to the current page-based task, just as activity results do.
            final BaseLinkedTask task = mLinkedTask.getCurrentTask();

            if (task instanceof BasePageLinkedTask) {
                ((BasePageLinkedTask) task).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRollbackTask(BaseLinkedTask task) {

        // The index is decremented after use. Rolling back from 2 resets the dot mStepRid[2]. The
        // back handlers only roll back when the index is at least 1 (title bar) or at least 2
        // (system back), so the index never goes below 0 here.
        findViewById(mStepRid[mCurrentTaskIndex--])
                .setBackgroundResource(R.drawable.grayish_blue_round_bg);
    }

    @Override
    public void onUnLoad() {
        // Clearing the chain and resetting dots, index and report address lets the same instance
        // start a fresh run; the page type, JSON and assessment id are kept until the caller sets
        // them again.
        if (mLinkedTask != null) {
            mLinkedTask.clear();
            mLinkedTask = null;
        }
        for (int rid : mStepRid) {
            View view = findViewById(rid);
            if (rid == R.id.view_adaptive_guide_one) {
                view.setBackgroundResource(R.drawable.navy_round_bg);
            } else {
                view.setBackgroundResource(R.drawable.grayish_blue_round_bg);
            }
        }
        mCurrentTaskIndex = 0;
        mReportWebUrl = null;
    }

    /**
     * 设置页面类型
     *
     * @param type 页面类型
     */
    public void setPageType(PageType type) {
        mPageType = type;
    }

    public void setPosturalAssessmentId(int id) {
        mPosturalAssessmentId = id;
    }

    private void updateGuide() {

        // Dot 0 is skipped because onUnLoad already leaves it navy.
        if (mCurrentTaskIndex == 0) return;

        findViewById(mStepRid[mCurrentTaskIndex])
                .setBackgroundResource(R.drawable.navy_round_bg);
    }

    /**
     * 设置体征的基本信息
     *
     * @param json 要上传服务器的json数据
     */
    public void setUserBasicJsonInfo(JSONObject json) {
        mJson = json;
    }

    /**
     * 请求服务器数据
     */
    private void requestSubmitBodyBasicInfo() {

        HttpConnect connect = HttpConnect.getInstance();

        // Without JSON no request is sent.
        if (mJson != null) {
            connect.postJson("https://admin.vendor.example/device/bodylang/submitPhoto", mJson.toString(),
                    new IHttpCallback() {
                        @Override
                        public boolean onFailure(@NonNull Call call, @NonNull IOException e) {

                            LoadingDialog.getInstance().dismissLoadingDialog();

                            return false;
                        }

                        @Override
                        public void onResponse(BaseEntity entity) {

                            LoadingDialog.getInstance().dismissLoadingDialog();

                            // Code 0 marks success, and its data is the new postural assessment
                            // id, so the report address is built here and the later step-1 click
                            // reuses it.
                            if (entity.getCode() == 0) {

                                int id = entity.getDataToInt();

                                LoginBean loginBean = (LoginBean) KvPropertiesHelper.getInstance().
                                        getCachedOrDefault(null, LoginBean.class.getName());

                                UserInfo userInfo = loginBean.getUserInfo();

                                mReportWebUrl = String.format(ConstantCls.REPORT_WEB_URL,
                                        userInfo.getId(), id);

                                if (mLinkedTask != null) {
                                    // The chain may have been cleared by onUnLoad while the
                                    // request was running, so it is checked before the task is
                                    // passed.
                                    mLinkedTask.passTask();
                                }
                            } else {
                                Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @JavascriptInterface  //仍然必不可少
    public void formSubmitted(final String data) {

        // WebView calls JavaScript bridge methods on a background thread, so the navigation is
        // posted to the UI thread.
        PageRender.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The strain injury types go straight back to the page they came from; INIT and
                // TAG_POSTURAL open FocusQuestionReportPage and share the chain with it.
                if (mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_TAG) {
                    jumpToTagManagePage();
                } else if (mPageType == PageType.TAG_STRAIN_INJURY_QUESTION_FROM_BED) {
                    jumpToBedPage();//跳转到床体页面
                } else {

                    FocusQuestionReportPage page =
                            PageBuilder.getInstance().getPage(FocusQuestionReportPage.class);

                    if (page == null) {
                        page = (FocusQuestionReportPage) PageBuilder.getInstance().createPage(
                                FocusQuestionReportPage.class.getName(), FocusQuestionReportPage.class, null, null);
                    }
                    page.setTaskControl(mLinkedTask);
                    PageRender.getInstance().showPage(page);
                }
            }
        });
    }

    /**
     * Pushes the two models into both the solution task and the experience task; these tasks exist
     * only in the chain built for INIT, so onLoad must have run with that type.
     */
    public void setAdaptiveSolutionData(BodyPartModelBean supineModel,
                                        BodyPartModelBean lateralModel) {

        ((AdaptiveModelSolutionTask) mLinkedTask.findTask(AdaptiveModelSolutionTask.class))
                .updateModelData(supineModel, lateralModel);

        ((ExperienceAdaptiveTask) mLinkedTask.findTask(ExperienceAdaptiveTask.class))
                .updateModelData(supineModel, lateralModel);
    }

    private void jumpToTagManagePage() {

        // The tag manage page is looked up by its class name joined to the CURRENT type name, and
        // popUntil then returns the stack to that instance.
        String pageName = TagManagePage.class.getName() + TagManagePage.PageType.CURRENT.name();

        TagManagePage page = PageBuilder.getInstance().findPage(pageName);

        PageRender.getInstance().popUntil(page);

        Toast.makeText(mContext, R.string.update_model, Toast.LENGTH_SHORT).show();
    }

    private void jumpToBedPage() {

        // The bed page instance is fetched by class and the stack is popped back to it, followed
        // by the same update message as the tag path.
        BedPage page = PageBuilder.getInstance().getPage(BedPage.class);

        PageRender.getInstance().popUntil(page);

        Toast.makeText(mContext, R.string.update_model, Toast.LENGTH_SHORT).show();
    }

    private void jumpWelcomeModelPage() {

        WelcomeModelPage page =
                PageBuilder.getInstance().getPage(WelcomeModelPage.class);

        if (page == null) {
            page = (WelcomeModelPage) PageBuilder.getInstance().createPage(WelcomeModelPage.class.getName(),
                    WelcomeModelPage.class, null, null);
        }
        // Shares the running chain with WelcomeModelPage, a reused or new instance, before showing
        // it.
        page.setTaskControl(mLinkedTask);

        PageRender.getInstance().showPage(page);
    }
}
