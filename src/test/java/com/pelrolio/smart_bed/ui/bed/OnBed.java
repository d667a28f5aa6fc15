package com.pelrolio.smart_bed.ui.bed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrolio.smart_bed.AppTestSupport;
import com.pelrolio.smart_bed.MainActivity;
import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.ui.mine.LoggedIn;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.ComplexItemView;

import org.robolectric.Robolectric;

import java.util.Arrays;

import stubs.BedStandIn;

/**
 * Starts the app as a user whose default bed was stored at login (key_login, key_bind_bed, key_sn
 * and the side, as LoginModel stores them), with the bed stand-in running for that bed. All tests
 * use one serial number, since the app keeps its MQTT client and subscription for the JVM.
 */
final class OnBed {
    static final String SN = "A4C1385001";
    private static BedStandIn bed;

    private OnBed() {
    }

    /**
     * Logs in as phone with the bed bound; bedCalls are pairs of backend path and JSON called
     * before the start, where {id} stands for the bed's id and {userId} for the user's.
     */
    static BedStandIn start(String phone, String... bedCalls) throws Exception {
        String broker = AppTestSupport.broker();
        String login = LoggedIn.login(phone);
        String userId = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("user_info").get("id").getAsString();
        String bound = LoggedIn.call("/device/toccustombed/bindBedByMac", "{\"mac\":\"" + SN + "\"}");
        String id = JsonParser.parseString(bound).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        for (int i = 0; i < bedCalls.length; i += 2) {
            LoggedIn.call(bedCalls[i], bedCalls[i + 1].replace("{id}", id).replace("{userId}", userId));
        }
        JsonObject bedInfo = JsonParser.parseString(LoggedIn.call("/device/bed/getBedByMac",
                "{\"mac\":\"" + SN + "\"}")).getAsJsonObject().getAsJsonObject("data");
        if (bed != null) {
            bed.stop();
        }
        bed = BedStandIn.start(broker, SN);
        bed.stepMillis = 50;
        AppTestSupport.resetApp();
        KvPropertiesHelper storage = KvPropertiesHelper.getInstance();
        storage.putString("key_login", login);
        storage.putString("key_bind_bed", bedInfo.toString());
        storage.putBedSide(bedInfo.get("bedsideType").getAsInt());
        storage.putString("key_sn", SN);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.showWindow();
        return bed;
    }

    /**
     * Starts as start does, with the body assessment and the questionnaire (posted as its form
     * posts) done, once the bed is connected and home has enabled its adaptive item and float card.
     */
    static BedStandIn startAssessed(String phone, String... bedCalls) throws Exception {
        String[] calls = Arrays.copyOf(bedCalls, bedCalls.length + 4);
        calls[bedCalls.length] = "/device/bodylang/submitPhoto";
        calls[bedCalls.length + 1] = "{}";
        calls[bedCalls.length + 2] = "/device/questionnaire/submit";
        calls[bedCalls.length + 3] = "{\"userId\":{userId},\"answers\":{\"backPain\":1}}";
        BedStandIn started = start(phone, calls);
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(KvPropertiesHelper.getInstance().getCachedOrDefault(false, "key_connect_status")));
        AppTestSupport.waitFor(() -> AppTestSupport.topPage().<ComplexItemView>findViewById(R.id.civ_adaptive).isClickEnabled);
        return started;
    }
}
