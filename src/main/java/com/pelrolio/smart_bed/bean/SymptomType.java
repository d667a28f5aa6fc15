/*
 * Defines the posture and lifestyle symptom kinds as an enum whose declared order doubles as a
 * numeric code. parseSymptomType turns a 1-based code into a constant, and getIconBySymptomType
 * gives each constant an ordered array of mipmap icon ids, one per displayed level. The two
 * methods share no state: a caller typically parses a code first, then asks the resulting constant
 * for its icons and indexes that array by a level. Array lengths differ between constants (two,
 * three or five), so the level index must be checked against the returned length.
 */
package com.pelrolio.smart_bed.bean;

import com.pelrolio.smart_bed.R;

/**
 * 症状类型
 */
public enum SymptomType {
    /**
     * Declaration order defines the codes accepted by parseSymptomType: HEAD_DIFF_PILLOW_HEIGHT is
     * 1, HEAD_TRACTION is 2, and SHOULDER_SLOPE, the 31st, is 31. Inserting, removing or
     * reordering a constant shifts the code of every constant after it.
     */
    HEAD_DIFF_PILLOW_HEIGHT, //头颈一侧高低枕
    HEAD_TRACTION, //头颈牵引
    HEAD_TILT, //头颈前倾
    ROUNDED_SHOULDERS_ANTERIOR_HUMERUS, //圆肩前肱骨头
    LEFT_High_RIGHT_LOW_SHOULDERS, //左高右低肩
    LEFT_LOW_RIGHT_High_SHOULDERS, //左低右高肩
    SCOLIOSIS_RISK, //脊柱侧弯风险
    ANTERIOR_PELVIC_TILT, //骨盆前倾
    POSTERIOR_PELVIC_TILT, //骨盆后倾
    LEFT_PELVIC_TILT, //骨盆左倾
    RIGHT_PELVIC_TILT, //骨盆右倾
    ANTERIOR_PELVIC_MOVEMENT, //骨盆前移
    FUNCTIONAL_LEFT_LONG_RIGHT_SHORT_LEGS, //功能性左长右短腿
    FUNCTIONAL_LEFT_SHORT_RIGHT_LONG_LEGS, //功能性左短右长腿
    O_SHAPED_LEGS, //O型腿
    X_SHAPED_LEGS, //X型腿
    KNEE_HYPERTROPHY, //膝关节增生
    GRAVITY_FORWARD, //重心偏前
    FLEXIBILITY, //灵活性
    NECK_STRAIN, //颈部劳损
    SHOULDER_STRAIN, //肩部劳损
    BACK_STRAIN, //背部劳损
    UPPER_BACK_STRAIN, //上背部劳损
    LOWER_BACK_STRAIN, //下背部劳损
    HIP_STRAIN, //臀部劳损
    LEG_STRAIN, //腿部劳损
    MATTRESS_SOFT_HARD, //床垫软硬
    FREQUENCY_EXERCISE, //锻炼频次
    TYPE_EXERCISE, //运动类型
    ATHLETIC_CONDITIONS,//体育状况
    SHOULDER_SLOPE, //肩部斜度

    /**
     * The semicolon closes the constant list; any new constant also needs its own case in
     * getIconBySymptomType, or that method returns null for it.
     */
    ;

    /**
     * 判断给定值是否对应一种枚举（从 1 开始），不对应时返回 null
     */
    public static SymptomType parseSymptomType(int code) {
        // values() returns the constants in declaration order, which is what makes the
        // position-based lookup below valid.
        SymptomType[] values = SymptomType.values();
        // Valid codes run from 1 to values.length inclusive; for example 0, -3 and 32 all return
        // null, while 31 returns SHOULDER_SLOPE.
        if (code > 0 && code <= values.length) {
            // Subtracting one turns the 1-based code into the zero-based array index, so code 1
            // reads values[0].
            return values[code - 1];
        } else {
            return null;
        }
    }
    /**
     * Returns a newly built array of drawable resource ids for this constant, ordered by level,
     * usually from the standard look to the most pronounced one; callers index it by level and
     * must stay below its length.
     */
    public int[] getIconBySymptomType(){
        switch (this){
            case HEAD_DIFF_PILLOW_HEIGHT:
                // The order here is low, mid, then the plain pillow-height icon, rather than the
                // standard, mild, severe naming used by most cases.
                return new int[]{R.mipmap.ic_head_diff_pillow_height_low,
                        R.mipmap.ic_head_diff_pillow_height_mid,
                        R.mipmap.ic_head_diff_pillow_height};
            case HEAD_TRACTION:
                return new int[]{R.mipmap.ic_head_traction_standard,
                        R.mipmap.ic_head_traction_mild,
                        R.mipmap.ic_head_traction_severe};
            case HEAD_TILT:
                return new int[]{R.mipmap.ic_head_tilt_standard,
                        R.mipmap.ic_head_tilt_mild,
                        R.mipmap.ic_head_tilt_severe};
            case ROUNDED_SHOULDERS_ANTERIOR_HUMERUS:
                return new int[]{R.mipmap.ic_rounded_shoulders_anterior_humerus_standard,
                        R.mipmap.ic_rounded_shoulders_anterior_humerus_mild,
                        R.mipmap.ic_rounded_shoulders_anterior_humerus_severe};
            case LEFT_High_RIGHT_LOW_SHOULDERS:
                return new int[]{R.mipmap.ic_left_high_right_low_shoulders_standard,
                        R.mipmap.ic_left_high_right_low_shoulders_mild,
                        R.mipmap.ic_left_high_right_low_shoulders_severe};
            case LEFT_LOW_RIGHT_High_SHOULDERS:
                return new int[]{R.mipmap.ic_left_low_right_high_shoulders_standard,
                        R.mipmap.ic_left_low_right_high_shoulders_mild,
                        R.mipmap.ic_left_low_right_high_shoulders_severe};
            // Only two icons are defined for this case, so a level index of 2 would throw
            // ArrayIndexOutOfBoundsException.
            case SCOLIOSIS_RISK:
                return new int[]{R.mipmap.ic_scoliosis_risk_standard,
                        R.mipmap.ic_scoliosis_risk_mild};
            case ANTERIOR_PELVIC_TILT:
                return new int[]{R.mipmap.ic_anterior_pelvic_tilt_standard,
                        R.mipmap.ic_anterior_pelvic_tilt_mild,
                        R.mipmap.ic_anterior_pelvic_tilt_severe};
            case POSTERIOR_PELVIC_TILT:
                return new int[]{R.mipmap.ic_posterior_pelvic_tilt_standard,
                        R.mipmap.ic_posterior_pelvic_tilt_mild,
                        R.mipmap.ic_posterior_pelvic_tilt_severe};
            case LEFT_PELVIC_TILT:
                return new int[]{R.mipmap.ic_left_pelvic_tilt_standard,
                        R.mipmap.ic_left_pelvic_tilt_mild,
                        R.mipmap.ic_left_pelvic_tilt_severe};
            case RIGHT_PELVIC_TILT:
                return new int[]{R.mipmap.ic_right_pelvic_tilt_standard,
                        R.mipmap.ic_right_pelvic_tilt_mild,
                        R.mipmap.ic_right_pelvic_tilt_severe};
            case ANTERIOR_PELVIC_MOVEMENT:
                return new int[]{R.mipmap.ic_anterior_pelvic_movement_standard,
                        R.mipmap.ic_anterior_pelvic_movement_mild,
                        R.mipmap.ic_anterior_pelvic_movement_severe};
            case FUNCTIONAL_LEFT_LONG_RIGHT_SHORT_LEGS:
                return new int[]{R.mipmap.ic_functional_left_long_right_short_legs_standard,
                        R.mipmap.ic_functional_left_long_right_short_legs_mild,
                        R.mipmap.ic_functional_left_long_right_short_legs_severe};
            case FUNCTIONAL_LEFT_SHORT_RIGHT_LONG_LEGS:
                return new int[]{R.mipmap.ic_functional_left_short_right_long_legs_standard,
                        R.mipmap.ic_functional_left_short_right_long_legs_mild,
                        R.mipmap.ic_functional_left_short_right_long_legs_severe};
            case O_SHAPED_LEGS:
                return new int[]{R.mipmap.ic_o_shaped_legs_standard,
                        R.mipmap.ic_o_shaped_legs_mild,
                        R.mipmap.ic_o_shaped_legs_severe};
            case X_SHAPED_LEGS:
                return new int[]{R.mipmap.ic_x_shaped_legs_standard,
                        R.mipmap.ic_x_shaped_legs_mild,
                        R.mipmap.ic_x_shaped_legs_severe};
            case KNEE_HYPERTROPHY:
                return new int[]{R.mipmap.ic_knee_hypertrophy_standard,
                        R.mipmap.ic_knee_hypertrophy_mild,
                        R.mipmap.ic_knee_hypertrophy_severe};
            case GRAVITY_FORWARD:
                return new int[]{R.mipmap.ic_gravity_forward_standard,
                        R.mipmap.ic_gravity_forward_mild,
                        R.mipmap.ic_gravity_forward_severe};
            case FLEXIBILITY:
                return new int[]{R.mipmap.ic_flexibility_standard,
                        R.mipmap.ic_flexibility_mild,
                        R.mipmap.ic_flexibility_severe};
            case NECK_STRAIN:
                return new int[]{R.mipmap.ic_neck_strain_standard,
                        R.mipmap.ic_neck_strain_mild,
                        R.mipmap.ic_neck_strain_severe};
            case SHOULDER_STRAIN:
                return new int[]{R.mipmap.ic_shoulder_strain_standard,
                        R.mipmap.ic_shoulder_strain_mild,
                        R.mipmap.ic_shoulder_strain_severe};
            case BACK_STRAIN:
                return new int[]{R.mipmap.ic_back_strain_standard,
                        R.mipmap.ic_back_strain_mild,
                        R.mipmap.ic_back_strain_severe};
            case UPPER_BACK_STRAIN:
                return new int[]{R.mipmap.ic_upper_back_strain_standard,
                        R.mipmap.ic_upper_back_strain_mild,
                        R.mipmap.ic_upper_back_strain_severe};
            case LOWER_BACK_STRAIN:
                return new int[]{R.mipmap.ic_lower_back_strain_standard,
                        R.mipmap.ic_lower_back_strain_mild,
                        R.mipmap.ic_lower_back_strain_severe};
            case HIP_STRAIN:
                return new int[]{R.mipmap.ic_hip_strain_standard,
                        R.mipmap.ic_hip_strain_mild,
                        R.mipmap.ic_hip_strain_severe};
            case LEG_STRAIN:
                return new int[]{R.mipmap.ic_leg_strain_standard,
                        R.mipmap.ic_leg_strain_mild,
                        R.mipmap.ic_leg_strain_severe};
            case MATTRESS_SOFT_HARD:
                // Five icons running from soft through standard in the middle (index 2) to hard.
                return new int[]{R.mipmap.ic_mattress_soft_hard_soft,
                        R.mipmap.ic_mattress_soft_hard_softer,
                        R.mipmap.ic_mattress_soft_hard_standard,
                        R.mipmap.ic_mattress_soft_hard_harder,
                        R.mipmap.ic_mattress_soft_hard_hard};
            case FREQUENCY_EXERCISE:
                // Five icons; the first four follow rising weekly counts (never, one to three,
                // three to five, six to seven), and the last one is the rare icon.
                return new int[]{R.mipmap.ic_frequency_exercise_never,
                        R.mipmap.ic_frequency_exercise_one_three,
                        R.mipmap.ic_frequency_exercise_three_five,
                        R.mipmap.ic_frequency_exercise_six_seven,
                        R.mipmap.ic_frequency_exercise_rare};
            case TYPE_EXERCISE:
                // These three icons are exercise categories, not levels of one scale.
                return new int[]{R.mipmap.ic_type_exercise_aerobics,
                        R.mipmap.ic_type_exercise_strength,
                        R.mipmap.ic_type_exercise_flexibility};
            case ATHLETIC_CONDITIONS:
                return new int[]{R.mipmap.ic_type_exercise_aerobics,
                        R.mipmap.ic_type_exercise_strength,
                        R.mipmap.ic_type_exercise_flexibility};
            // Three icons in the order standard, flat, tilt.
            case SHOULDER_SLOPE:
                return new int[]{R.mipmap.ic_shoulder_slope_standard,
                        R.mipmap.ic_shoulder_slope_flat,
                        R.mipmap.ic_shoulder_slope_tilt};
        }
        // Each of the 31 constants currently has its own case, so this return is reached only by a
        // constant that lacks one; callers still have to handle null.
        return null;
    }
}
