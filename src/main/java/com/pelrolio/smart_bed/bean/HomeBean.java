/*
 * Collects a bed id, the user's nickname and avatar, the bed region and side, two switch bytes,
 * and the ids of a questionnaire answer and a physical order. After filling, only nickname and
 * avatar can change, through the two update methods. The completion checks derive their answers
 * from whether those ids are positive.
 */
package com.pelrolio.smart_bed.bean;

import android.text.TextUtils;

public class HomeBean {
    private long bedId;
    private int bedQuestionnaireAnswerId;
    private int bodyLangPhysicalOrderId;
    private String avatar;
    private String bedRegion;
    private String nickname;
    private int bedsideType;
    private byte selfAdaptionSwitch;
    private byte selfPillowSwitch;

    public int getBodyLangPhysicalOrderId() {
        return bodyLangPhysicalOrderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getBedId() {
        return bedId;
    }

    public int getBedSideType() {
        return bedsideType;
    }

    public String getBedRegion() {
        // Follows the same rule as BedInfo: null, empty or the text "null" become "".
        if (TextUtils.isEmpty(bedRegion) || "null".equals(bedRegion)) {
            return "";
        }
        return bedRegion;
    }

    /**
     * Only a positive answer id means done; 0, the default of an unset int field, or a negative id
     * means not done.
     */
    public boolean isCompleteQuestionnaire() {
        return bedQuestionnaireAnswerId > 0;
    }

    /**
     * Follows the same rule as the questionnaire check, applied to the physical order id.
     */
    public boolean isCompletePosturalAssessment() {
        return bodyLangPhysicalOrderId > 0;
    }

    public void updateUserNickName(String nickName) {
        nickname = nickName;
    }

    public void updateAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the raw byte as stored, unlike BedInfo, which turns its switch into a boolean.
     */
    public byte getAdaptionStatus() {
        return selfAdaptionSwitch;
    }

    public byte getPillowStatus() {
        return selfPillowSwitch;
    }
}
