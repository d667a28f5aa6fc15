package com.pelrolio.smart_bed;

/**
 * Constants shared by several pages.
 */
public class ConstantCls {

    /**
     * The strain-injury questionnaire and report web page, filled with the user id and the
     * postural assessment id. Its JavaScript calls formSubmitted on the page that opened it.
     */
    public static final String REPORT_WEB_URL =
            "https://admin.vendor.example/html/strain_injury_question.html?userId=%d&bodyLangPhysicalOrderId=%d";
}
