package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;

import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.view.CardControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BedStandIn;

/**
 * Checks the float page. The start button sends the bed floating, and the progress text reaches
 * 50%. The bed stops on its own at the end, and the stop button ends a second run early. Each end
 * shows the start button again.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPageTest {

    @Test
    public void floatingRunsWithItsProgressAndStops() throws Exception {
        // With the assessment and the questionnaire done, home's float card opens.
        BedStandIn bed = OnBed.startAssessed("13900005021");
        // Sets the bed's step time to 300 ms for this test.
        bed.stepMillis = 300;
        // The explicit type argument lets cardLayout be reached without a cast.
        topPage().<CardControlView>findViewById(R.id.ccv_float).cardLayout.performClick();
        waitFor(() -> topPage() instanceof FloatPage);
        FloatPage page = (FloatPage) topPage();
        View start = page.findViewById(R.id.tv_float_start);
        TextView progress = page.findViewById(R.id.tv_float_progress_value);

        start.performClick();
        waitFor(bed::isFloating);
        // Checks a midpoint of the progress text.
        waitFor(() -> "50%".equals(progress.getText().toString()));
        // At 100 % the bed ends floating and the page offers the start again.
        waitFor(() -> start.getVisibility() == View.VISIBLE && !bed.isFloating());

        // A second run is started so the stop button can end it early.
        start.performClick();
        waitFor(bed::isFloating);
        page.findViewById(R.id.tv_float_stop).performClick();
        waitFor(() -> !bed.isFloating() && start.getVisibility() == View.VISIBLE);
    }
}
