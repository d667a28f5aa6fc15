/*
 * Lets the user choose how the bed is split during setup: one person on the whole bed, or two
 * people each on a left or right side. onCreateTaskPage wires the duet/single switch and the two
 * side buttons, then starts getBedInfo. getBedInfo looks up the bed by the stored serial number
 * and passes the result to updateBindStatus, which either switches to whole-bed mode or greys out
 * the sides that are already bound. The chosen side is written to KvPropertiesHelper with
 * putBedSide, and Next is enabled only once a side or the whole bed is chosen.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.BaseEntity;
import com.pelrolio.smart_bed.bean.BedInfo;
import com.pelrolio.smart_bed.bean.BedSide;
import com.pelrolio.smart_bed.net.http.ApiJsonData;
import com.pelrolio.smart_bed.net.http.HttpConnect;
import com.pelrolio.smart_bed.net.http.IHttpCallback;
import com.pelrolio.smart_bed.utils.GsonHelper;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.SwitchChooseView;
import com.pelrolio.smart_bed.view.TipStandardView;

import org.json.JSONObject;

public class SelectBedTask extends BasePageLinkedTask {


  public static final int INDEX_ID = 2;
  private SwitchChooseView mScvChooseBed;
  private TipStandardView mTsvSelectTip;
  private View mRlSelectBedLayout;
  private TextView mTvSelectBedLeftSide;
  private TextView mTvSelectBedRightSide;
  private View mViewChooseLeftBedLayer;
  private View mViewChooseRightBedLayer;
  private View mRllCutLayer;
  /**
   * Marks that no side has been saved, as opposed to LEFT_SIDE, RIGHT_SIDE or ALL.
   */
  private static final int NO_SELECT = -1;
  /**
   * Stays NO_SELECT until selectWholeBed stores the previously saved side here. The duet branch
   * saves a left or right side again, and disables Next for any other value.
   */
  private int mRecordSelectBedSide = NO_SELECT;
  /**
   * Stays null until the lookup in getBedInfo returns code 0; every handler below returns early
   * while it is null.
   */
  private BedInfo mBedInfo;

  public SelectBedTask(String taskName, ViewGroup container) {
    super(taskName, container);
  }

  @Override
  public int getLayoutId() {
    return R.layout.include_select_bed;
  }

  @Override
  public void onCreateTaskPage(View rootView) {
    mScvChooseBed = rootView.findViewById(R.id.scv_choose_bed);
    mScvChooseBed.setTexts(R.string.duet, R.string.single);
    mScvChooseBed.hideIcons();
    mScvChooseBed.setOnChooseChangeListener(new SwitchChooseView.onChooseChangeListener() {
      @Override
      public void onChooseChange(boolean isChecked) {
        // Both branches read mBedInfo, which is only assigned after the bed lookup in getBedInfo
        // returns code 0, so taps before that are ignored.
        if (mBedInfo == null) {
          return;
        }
        if (isChecked) {// select duet
          int bedSide = mBedInfo.getBedSide();
          long leftBindUser = mBedInfo.getLeftBindUser();
          long rightBindUser = mBedInfo.getRightBindUser();
          // Example: bedSide ALL with both sides bound to user 7 means one person owns the whole
          // bed, so duet is refused; with both ids 0 the bed is free and duet is allowed.
          if (BedSide.ALL.getSide() == bedSide && leftBindUser == rightBindUser
              && leftBindUser != 0) {// cannot switch two player mode.
            Toast.makeText(mScvChooseBed.getContext(),
                R.string.cannot_switch_two_player_mode,
                Toast.LENGTH_SHORT).show();
          } else {
            mScvChooseBed.setTextColors(R.color.font_color, R.color.white);
            mScvChooseBed.setBackgrounds(R.drawable.switch_white_round_bg,
                R.drawable.switch_blue_round_bg);
            mRllCutLayer.setVisibility(View.VISIBLE);
            mRlSelectBedLayout.setVisibility(View.VISIBLE);
            // The side picked before whole-bed mode is saved again. Without one, Next waits for a
            // tap on the left or right side.
            if (mRecordSelectBedSide == NO_SELECT || mRecordSelectBedSide == BedSide.ALL.getSide()) {
              mTaskControl.disableNext();
            } else {
              KvPropertiesHelper.getInstance().putBedSide(mRecordSelectBedSide);
            }
          }
        } else {// select single
          long leftBindUser = mBedInfo.getLeftBindUser();
          long rightBindUser = mBedInfo.getRightBindUser();
          // A single bound side, such as left 5 and right 0, is enough to refuse whole-bed mode.
          if (leftBindUser > 0 || rightBindUser > 0) {
            Toast.makeText(mScvChooseBed.getContext(), R.string.cannot_whole_bed,
                Toast.LENGTH_SHORT).show();
          } else {
            selectWholeBed();
          }
        }
      }
    });
    mTsvSelectTip = rootView.findViewById(R.id.tsv_select_tip);
    mRllCutLayer = rootView.findViewById(R.id.rll_cut_layer);
    mRlSelectBedLayout = rootView.findViewById(R.id.rl_select_bed_layout);
    mViewChooseLeftBedLayer = rootView.findViewById(R.id.view_choose_left_bed_layer);
    mViewChooseRightBedLayer = rootView.findViewById(R.id.view_choose_right_bed_layer);
    mTvSelectBedLeftSide = rootView.findViewById(R.id.tv_select_bed_left_side);
    mTvSelectBedLeftSide.setOnClickListener(
        new View.OnClickListener() { // select left bed side
          @Override
          public void onClick(View v) {
            // Ignored until the bed lookup has returned the bed, whose binding is read below.
            if (mBedInfo == null) {
              return;
            }
            mViewChooseLeftBedLayer.setVisibility(View.VISIBLE);
            mViewChooseRightBedLayer.setVisibility(View.INVISIBLE);
            mTvSelectBedLeftSide.setTextColor(v.getContext().getColor(R.color.white));
            mTvSelectBedRightSide.setTextColor(v.getContext().getColor(R.color.font_color));
            mTvSelectBedLeftSide.setBackgroundResource(R.drawable.grayish_blue_round_bg);
            // The other side is reset to its unselected look, unless it is bound: then it keeps
            // the greyed, background-free style that updateBindStatus gave it.
            long rightBindUser = mBedInfo.getRightBindUser();
            if (rightBindUser > 0) {
              mTvSelectBedRightSide.setBackground(null);
              mTvSelectBedRightSide.setTextColor(
                  v.getContext().getColor(R.color.fifty_five_font_color));
            } else {
              mTvSelectBedRightSide.setBackgroundResource(R.drawable.rounded_stroke);
              mTvSelectBedRightSide.setTextColor(v.getContext().getColor(R.color.font_color));
            }
            // Picking a side overwrites any ALL saved earlier, so the last tap decides the stored
            // side.
            KvPropertiesHelper.getInstance().putBedSide(BedSide.LEFT_SIDE.getSide());
            mTaskControl.enableNext();
          }
        });
    mTvSelectBedRightSide = rootView.findViewById(R.id.tv_select_bed_right_side);
    mTvSelectBedRightSide.setOnClickListener(
        new View.OnClickListener() { // select right bed side
          @Override
          public void onClick(View v) {
            if (mBedInfo == null) {
              return;
            }
            mViewChooseRightBedLayer.setVisibility(View.VISIBLE);
            mViewChooseLeftBedLayer.setVisibility(View.INVISIBLE);
            mTvSelectBedRightSide.setTextColor(v.getContext().getColor(R.color.white));
            mTvSelectBedLeftSide.setTextColor(v.getContext().getColor(R.color.font_color));
            mTvSelectBedRightSide.setBackgroundResource(R.drawable.grayish_blue_round_bg);
            long leftBindUser = mBedInfo.getLeftBindUser();
            if (leftBindUser > 0) {
              mTvSelectBedLeftSide.setBackground(null);
              mTvSelectBedLeftSide.setTextColor(
                  v.getContext().getColor(R.color.fifty_five_font_color));
            } else {
              mTvSelectBedLeftSide.setBackgroundResource(R.drawable.rounded_stroke);
              mTvSelectBedLeftSide.setTextColor(v.getContext().getColor(R.color.font_color));
            }
            KvPropertiesHelper.getInstance().putBedSide(BedSide.RIGHT_SIDE.getSide());
            mTaskControl.enableNext();
          }
        });
    // Runs last because its callback may call updateBindStatus and selectWholeBed, which use every
    // view looked up above.
    getBedInfo();
  }

  private void getBedInfo() {
    // The request carries the device serial number, which is read from the key-value store under
    // "key_sn".
    String sn = KvPropertiesHelper.getInstance().getString("key_sn");
    JSONObject json = ApiJsonData.createMacJson(sn);
    HttpConnect.getInstance()
        .postJson("https://admin.vendor.example/device/bed/getBedByMac", json, new IHttpCallback() {
          @Override
          public void onResponse(BaseEntity baseEntity) {
            // A task released before the answer came has no container left.
            if (mContainer == null) {
              return;
            }
            // Only code 0 counts as success; on any other code the server message is shown,
            // mBedInfo stays null, and the page ignores taps.
            if (baseEntity.getCode() == 0) {
              mBedInfo = GsonHelper.getInstance().gson.fromJson(baseEntity.getData(), BedInfo.class);
              updateBindStatus();
            } else {
              Toast.makeText(mContext, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  /**
   * Turns the server's binding data into the page's starting state, and runs once per successful
   * lookup.
   */
  private void updateBindStatus() {
    int bedSide = mBedInfo.getBedSide();
    long leftBindUser = mBedInfo.getLeftBindUser();
    long rightBindUser = mBedInfo.getRightBindUser();
    // This is the same whole-bed test that the duet branch uses to refuse switching, so such a bed
    // opens straight in single mode.
    if (BedSide.ALL.getSide() == bedSide && leftBindUser == rightBindUser
        && leftBindUser != 0) {// Select single bed mode
      selectWholeBed();
    } else {
      // Each bound side is disabled and relabelled. If both are bound, both checks run, and the
      // right side's tip text replaces the left side's.
      if (leftBindUser > 0) {// the left side is bound
        mTvSelectBedLeftSide.setBackground(null);
        mTvSelectBedLeftSide.setTextColor(mContainer.getContext().getColor(
            R.color.fifty_five_font_color));
        mTvSelectBedLeftSide.setText(R.string.bound);
        mTvSelectBedLeftSide.setEnabled(false);
        // The bound_tip format receives the side name twice.
        mTsvSelectTip.setTipText(String.format(mTsvSelectTip.getContext().getString(
            R.string.bound_tip), mTsvSelectTip.getContext().getString(R.string.left_side),
            mTsvSelectTip.getContext().getString(R.string.left_side)));
        mTsvSelectTip.moreView.setVisibility(View.GONE);
        mTsvSelectTip.setVisibility(View.VISIBLE);
      }
      if (rightBindUser > 0) {// the right side is bound
        mTvSelectBedRightSide.setBackground(null);
        mTvSelectBedRightSide.setTextColor(mContainer.getContext().getColor(
            R.color.fifty_five_font_color));
        mTvSelectBedRightSide.setText(R.string.bound);
        mTvSelectBedRightSide.setEnabled(false);
        mTsvSelectTip.setTipText(String.format(mTsvSelectTip.getContext().getString(
            R.string.bound_tip), mTsvSelectTip.getContext().getString(R.string.right_side),
            mTsvSelectTip.getContext().getString(R.string.right_side)));
        mTsvSelectTip.moreView.setVisibility(View.GONE);
        mTsvSelectTip.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Shared by updateBindStatus and the single branch of the switch. It stores ALL as the bed side
   * and hides the side picker, so Next can go on with no side tap.
   */
  private void selectWholeBed() {
    mScvChooseBed.setTextColors(R.color.white, R.color.font_color);
    mScvChooseBed.setBackgrounds(R.drawable.switch_blue_round_bg,
        R.drawable.switch_white_round_bg);
    // Must come before putBedSide(ALL); reading afterwards would always record ALL, and the duet
    // branch could never restore the earlier side.
    mRecordSelectBedSide = KvPropertiesHelper.getInstance().getBedSide();
    KvPropertiesHelper.getInstance().putBedSide(BedSide.ALL.getSide());
    mRllCutLayer.setVisibility(View.GONE);
    mRlSelectBedLayout.setVisibility(View.GONE);
    mTaskControl.enableNext();
  }
}
