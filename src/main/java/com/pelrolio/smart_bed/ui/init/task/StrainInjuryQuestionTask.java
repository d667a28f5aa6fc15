/*
 * Shows a note that starts with a small inline tip icon, and enables Next straight away because
 * the page asks for no input.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.DisplayUtils;

public class StrainInjuryQuestionTask extends BasePageLinkedTask {

  public static final int INDEX_ID = 1;

  public StrainInjuryQuestionTask(String taskName, ViewGroup container) {
    super(taskName, container);
  }

  @Override
  public int getLayoutId() {
    return R.layout.include_strain_injury_question;
  }

  @Override
  public void onCreateTaskPage(View rootView) {
    TextView mTvStrainInjuryQuestionNote = rootView.findViewById(R.id.tv_strain_injury_question_note);
    // The three leading spaces leave room for the icon: the span at index 1 to 2 replaces the
    // middle space, so there is a space on each side of the icon.
    SpannableString strainInjuryQuestionTaskNote = new SpannableString(
        "   " + mContainer.getContext().getString(R.string.strain_injury_question_task_note));
    Drawable questionTipsDrawable = ContextCompat.getDrawable(mContainer.getContext(), R.mipmap.ic_tips);
    // If the drawable can't be loaded, the note is shown as plain text with its leading spaces.
    if (questionTipsDrawable != null) {
      // ImageSpan draws within the drawable's bounds, so they are set here to 12dp square; without
      // bounds the icon would have no size.
      questionTipsDrawable.setBounds(0, 0, DisplayUtils.dp2px(mContainer.getContext(), 12),
          DisplayUtils.dp2px(mContainer.getContext(), 12));
      ImageSpan imageQuestionTipsSpan = new ImageSpan(questionTipsDrawable, ImageSpan.ALIGN_BASELINE);
      strainInjuryQuestionTaskNote.setSpan(imageQuestionTipsSpan, 1, 2,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    mTvStrainInjuryQuestionNote.setText(strainInjuryQuestionTaskNote);
    mTaskControl.enableNext();
  }
}
