/*
 * Opens TagManagePage from the home card of a user whose assessments and questionnaires were
 * posted as OnBed.start's bed calls, then checks the rows of its ReportReuseAdapter. The tests
 * keep a reference to the adapter's dataList and poll until DataType.END appears in it, taking
 * that as the sign that loading is done. The first test also covers view recycling of report rows
 * while scrolling, older versions opened through HistoryTagPage, and the reload after a new
 * assessment. The second test covers a user with no posture tags.
 */
package com.pelrolio.smart_bed.ui.bed;

import static com.pelrolio.smart_bed.AppTestSupport.topPage;
import static com.pelrolio.smart_bed.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ReportHistoryAdapter;
import com.pelrolio.smart_bed.adapter.ReportReuseAdapter;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.bean.ReportDateBean;
import com.pelrolio.smart_bed.bean.SymptomBean;
import com.pelrolio.smart_bed.bean.SymptomType;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.view.CardControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagManageTest {

    /**
     * Looks up the adapter again on each call, because the test uses it on two different
     * TagManagePage instances.
     */
    private static ReportReuseAdapter tags(TagManagePage page) {
        return (ReportReuseAdapter) ((RecyclerView) page.findViewById(R.id.rv_tag_list)).getAdapter();
    }

    @Test
    public void showsTheCurrentTagsTheirHistoryAndAnOlderVersion() throws Exception {
        // Two assessments: the older without photos, the answers given for it, the newer with a photo.
        OnBed.start("13900000713", "/device/bodylang/submitPhoto", "{\"height\":\"175\",\"weight\":\"85\"}",
                "/device/questionnaire/submit", "{\"userId\":{userId},\"answers\":{\"backPain\":1,\"longSitting\":1,\"exercise\":2}}",
                "/device/bodylang/submitPhoto", "{\"height\":\"175\",\"weight\":\"60\",\"shoulderLength\":\"50\",\"neckWidth\":\"36\",\"front_img\":\"front.jpg\"}");
        ((CardControlView) topPage().findViewById(R.id.ccv_tag_manage)).cardLayout.performClick();
        TagManagePage current = (TagManagePage) topPage();
        // This is the adapter's own list, so the polls below only succeed if the adapter fills
        // this same list in place.
        List<?> rows = tags(current).dataList;
        waitFor(() -> rows.contains(ReportReuseAdapter.DataType.END));
        // The posture tags: level 3 first, then level 2.
        List<?> symptoms = (List<?>) rows.get(1);
        assertEquals("Rounded shoulders", ((SymptomBean) symptoms.get(0)).getSymptomTag());
        // The expected labels come from the newer assessment, the one with a photo, not from the
        // older one.
        assertEquals(2, symptoms.size());
        assertTrue(rows.contains(ReportReuseAdapter.DataType.INJURY));
        // All expanded and scrolled down and back up, each report shows its own rendering, though
        // the rows of other reports used its views before.
        RecyclerView list = current.findViewById(R.id.rv_tag_list);
        // The idle lets pending layout run first; findViewHolderForAdapterPosition gives null for
        // a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_assessment_collapse_all).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Steps -30 to -1 scroll down 60 px each, 1800 px in all, and steps 0 to 29 scroll back up
        // by the same amount. Holders are checked after every step, while they are being reused.
        for (int step = -30; step < 30; step++) {
            list.scrollBy(0, step < 0 ? 60 : -60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                // Only report rows are checked; the absolute adapter position maps each reused
                // holder back to its current row.
                if (rows.get(holder.getAbsoluteAdapterPosition()) instanceof ReportBean report) {
                    ImageView first = ((ReportReuseAdapter.ViewHolder) holder).statusContainer.findViewById(R.id.aiv_rendering_one);
                    // The report's label is the failure message, so a wrong icon names the report
                    // that showed it.
                    assertEquals(report.getLabel(), SymptomType.parseSymptomType(report.getType()).getIconBySymptomType()[0],
                            shadowOf(first.getDrawable()).getCreatedFromResId());
                }
            }
        }
        // Scrolled down, the end row with the questionnaire shows.
        list.scrollToPosition(rows.size() - 1);
        // scrollToPosition only takes effect on a later layout pass, so the test polls until the
        // last row's holder exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(rows.size() - 1) != null);

        current.findViewById(R.id.view_title_info).performClick();
        HistoryTagPage history = (HistoryTagPage) topPage();
        RecyclerView versions = history.findViewById(R.id.rv_tag_history_list);
        // The two versions match the two submitPhoto calls made at start.
        waitFor(() -> versions.getChildCount() == 2);
        ReportDateBean older = (ReportDateBean) ((ReportHistoryAdapter) versions.getAdapter()).items.get(0);
        // The first history item is the older record, so its id must differ from the one the
        // current page shows.
        assertNotEquals(older.getRecordId(), tags(current).posturalAssessmentId);

        versions.getChildAt(0).performClick();
        // Opening a version pushes a new TagManagePage instance instead of reusing the current
        // page, which the next line checks.
        TagManagePage version = (TagManagePage) topPage();
        assertNotEquals(current, version);
        waitFor(() -> tags(version).posturalAssessmentId == older.getRecordId());
        // A past version has no END row, so it offers no questionnaire entry.
        assertFalse(tags(version).dataList.contains(ReportReuseAdapter.DataType.END));
        // The older assessment keeps its own labels: without photos, the pelvic tilt alone.
        List<?> olderSymptoms = (List<?>) tags(version).dataList.get(1);
        assertEquals("Anterior pelvic tilt", ((SymptomBean) olderSymptoms.get(0)).getSymptomTag());
        assertEquals(1, olderSymptoms.size());

        // After a new assessment, the current tags' questionnaire is for the new record.
        int newest = JsonParser.parseString(LoggedIn.call("/device/bodylang/submitPhoto", "{}")).getAsJsonObject().get("data").getAsInt();
        PageRender.getInstance().popUntil(current);
        // Back on the kept page, it reloads into the same rows list, so the poll waits for both
        // the new id and END.
        waitFor(() -> tags(current).posturalAssessmentId == newest && rows.contains(ReportReuseAdapter.DataType.END));
        list.scrollToPosition(rows.size() - 1);
        waitFor(() -> list.findViewHolderForAdapterPosition(rows.size() - 1) != null);
        ((ReportReuseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(rows.size() - 1)).injuryQuestionItem.performClick();
        topPage().findViewById(R.id.tv_adaptive_submit).performClick();
        // The questionnaire URL must end with "=" and the new id, so the last query value is the
        // newest record.
        assertTrue(shadowOf((WebView) topPage().findViewById(R.id.web)).getLastLoadedUrl().endsWith("=" + newest));
    }

    @Test
    public void showsTheSectionsOfAUserWithoutPostureTags() throws Exception {
        // Back pain alone: no posture labels, so no tags; the strain section shows its title and report.
        OnBed.start("13900000718", "/device/bodylang/submitPhoto", "{\"height\":\"175\",\"weight\":\"70\"}",
                "/device/questionnaire/submit", "{\"userId\":{userId},\"answers\":{\"backPain\":1}}");
        ((CardControlView) topPage().findViewById(R.id.ccv_tag_manage)).cardLayout.performClick();
        TagManagePage page = (TagManagePage) topPage();
        List<?> rows = tags(page).dataList;
        waitFor(() -> rows.contains(ReportReuseAdapter.DataType.END));
        RecyclerView list = page.findViewById(R.id.rv_tag_list);
        int title = rows.indexOf(ReportReuseAdapter.DataType.INJURY);
        // Waiting for the row after the title ensures that the title row and its report row are
        // both laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(title + 1) != null);
        // The INJURY section's title row is itself a TextView, so its text is read straight from
        // itemView.
        assertEquals(page.getLayoutView().getContext().getString(R.string.strain),
                ((TextView) list.findViewHolderForAdapterPosition(title).itemView).getText().toString());
        ReportReuseAdapter.ViewHolder strain = (ReportReuseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(title + 1);
        assertEquals("Lower back strain", strain.labelView.getText().toString());
    }
}
