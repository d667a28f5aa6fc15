package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.waitFor;

import android.view.View;
import android.widget.TextView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class FloatPageTest {

    @Test
    public void floatingRunsWithItsProgressAndStops() throws Exception {
        BedStandIn bed = OnBed.start("13900005021");
        bed.stepMillis = 300;
        waitFor(() -> Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        FloatPage page = OnBed.open(FloatPage.class);
        View start = page.findViewById(R.id.tv_float_start);
        TextView progress = page.findViewById(R.id.tv_float_progress_value);

        start.performClick();
        waitFor(bed::isFloating);
        waitFor(() -> "50%".equals(progress.getText().toString()));
        // At 100 % the bed ends floating and the page offers the start again.
        waitFor(() -> start.getVisibility() == View.VISIBLE && !bed.isFloating());

        start.performClick();
        waitFor(bed::isFloating);
        page.findViewById(R.id.tv_float_stop).performClick();
        waitFor(() -> !bed.isFloating() && start.getVisibility() == View.VISIBLE);
    }
}
