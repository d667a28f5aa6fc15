/*
 * Returned by a page's onBackPressed: DEFAULT pops the page, INTERCEPT_ALL ignores Back, and the
 * remaining value falls through to the exit check.
 */
package com.pelrolio.smart_bed.page;

public enum PageBackPressedAction {

    DEFAULT,
    INTERCEPT_BACK_LAST_PAGE,
    INTERCEPT_ALL;

}
