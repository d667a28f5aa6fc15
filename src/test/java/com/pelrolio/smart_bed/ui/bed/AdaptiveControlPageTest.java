package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.RuntimeBean;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BedStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdaptiveControlPageTest {

    @Test
    public void adaptiveIsSwitchedFromHomeAndTheControlPage() throws Exception {
        // Home data with adaption status 2 switches the bed's adaptive on; with the assessment
        // and the questionnaire done, home's adaptive item opens.
        BedStandIn bed = OnBed.startAssessed("13900005011", "/device/bed/upBedInfo", "{\"id\":{id},\"selfAdaptionSwitch\":2}");
        waitFor(() -> bed.adaptiveMode() == 1);
        topPage().findViewById(R.id.civ_adaptive).performClick();
        waitFor(() -> topPage() instanceof AdaptiveControlPage);
        AdaptiveControlPage page = (AdaptiveControlPage) topPage();
        ComplexItemView adaptive = page.findViewById(R.id.civ_adaptive_item);
        waitFor(() -> adaptive.switchView.isChecked());
        adaptive.switchView.performClick();
        waitFor(() -> bed.adaptiveMode() == 0);
        // The status asked right after the command comes back off, and the switch stays off.
        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        waitFor(() -> ((RuntimeBean) storage.getCachedOrDefault(null, RuntimeBean.class.getName())).getAdaptiveMode() == 0);
        assertFalse(adaptive.switchView.isChecked());

        // Flat bed shields adaptive; back home, the bed's status shows the shield and home lifts it.
        page.findViewById(R.id.tv_flat_bed).performClick();
        String done = PageRender.getInstance().activity.getString(R.string.adjust_done);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        PageRender.getInstance().goBack();
        waitFor(() -> topPage() instanceof BedPage && bed.shieldAdaptive() == 0);
    }
}
