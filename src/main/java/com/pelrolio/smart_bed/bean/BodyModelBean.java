/*
 * Describes one body-model entry: a title, a charge state and a list of detail lines, plus a
 * string resource for the body part that callers set. getMixDetails joins the lines with newlines
 * once and caches the result.
 */
package com.pelrolio.smart_bed.bean;

import androidx.annotation.StringRes;

import java.util.List;

public class BodyModelBean {

    private List<String> details;
    private String title;
    private int chargeState;

    private int mParts;
    private String mMixDetails;

    public List<String> getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getParts() {
        return mParts;
    }

    public void setParts(@StringRes int parts) {
        mParts = parts;
    }

    public String getMixDetails() {
        // Returns null, not an empty string, when there are no detail lines.
        if (details == null || details.isEmpty()) {
            return null;
        }
        // Built on the first call and never rebuilt afterwards; for example ["a","b","c"] gives
        // "a\nb\nc", with no trailing newline.
        if (mMixDetails == null) {
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < details.size(); i++) {
                builder.append(details.get(i));
                if (i != details.size() - 1) {
                    builder.append("\n");
                }
            }
            mMixDetails = builder.toString();
        }
        return mMixDetails;
    }
}
