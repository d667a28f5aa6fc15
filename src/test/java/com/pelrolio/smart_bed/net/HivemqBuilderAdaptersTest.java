/*
 * Checks that the index given to each adapter picks the matching method on the library's own
 * builders. It runs without Robolectric or any Android runtime. Each adapter is applied once per
 * index. The built message then shows whether every value reached its field.
 */
package com.pelrolio.smart_bed.net;

import static org.junit.Assert.assertEquals;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;
import com.hivemq.client.internal.mqtt.message.unsubscribe.MqttUnsubscribeBuilder;
import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeViewBuilder;
import com.hivemq.client.mqtt.mqtt3.message.auth.Mqtt3SimpleAuth;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3ConnectRestrictions;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.Mqtt5Unsubscribe;

import org.junit.Test;

import connect.ConnectFunction;
import mqtt3unsubscribe.Mqtt3UnsubscribeConsumer;
import mqtt3unsubscribe.Mqtt3UnsubscribeFunction;
import unsubscribe.UnsubscribeConsumer;
import unsubscribe.UnsubscribeFunction;

/** Each kind of the adapters reaches its builder method on hivemq's own builders. */
public class HivemqBuilderAdaptersTest {

    @Test
    public void eachKindReachesItsBuilderMethod() {
        // Index 0 sets the will publish, 1 the simple auth and 2 the restrictions, as the three
        // asserts below read back.
        Mqtt3ConnectViewBuilder.Default connectBuilder = new Mqtt3ConnectViewBuilder.Default();
        new ConnectFunction(connectBuilder, 0).apply(Mqtt3Publish.builder().topic("will").build());
        new ConnectFunction(connectBuilder, 1).apply(Mqtt3SimpleAuth.builder().username("user").build());
        new ConnectFunction(connectBuilder, 2).apply(Mqtt3ConnectRestrictions.builder().sendMaximum(7).build());
        Mqtt3Connect connect = connectBuilder.build();
        assertEquals("will", connect.getWillPublish().get().getTopic().toString());
        assertEquals("user", connect.getSimpleAuth().get().getUsername().toString());
        assertEquals(7, connect.getRestrictions().getSendMaximum());

        // Function indexes 0 and 1 and consumer index 0 each add a topic filter, so the filters
        // come out in call order a, b, c. Function index 2 adds the user properties.
        MqttUnsubscribeBuilder.Default unsubscribe = new MqttUnsubscribeBuilder.Default();
        new UnsubscribeFunction(unsubscribe, 0).apply(MqttTopicFilterImpl.of("a"));
        new UnsubscribeFunction(unsubscribe, 1).apply(MqttTopicFilterImpl.of("b"));
        new UnsubscribeConsumer(unsubscribe, 0).accept(MqttTopicFilterImpl.of("c"));
        new UnsubscribeFunction(unsubscribe, 2).apply(Mqtt5UserProperties.builder().add("k", "v").build());
        Mqtt5Unsubscribe unsubscribeMessage = unsubscribe.build();
        assertEquals("[a, b, c]", unsubscribeMessage.getTopicFilters().toString());
        assertEquals("k", unsubscribeMessage.getUserProperties().asList().get(0).getName().toString());

        // An MQTT 3 unsubscribe carries no user properties, so only the topic-filter indexes are
        // checked here.
        Mqtt3UnsubscribeViewBuilder.Default unsubscribe3 = new Mqtt3UnsubscribeViewBuilder.Default();
        new Mqtt3UnsubscribeFunction(unsubscribe3, 0).apply(MqttTopicFilterImpl.of("x"));
        new Mqtt3UnsubscribeFunction(unsubscribe3, 1).apply(MqttTopicFilterImpl.of("y"));
        new Mqtt3UnsubscribeConsumer(unsubscribe3, 0).accept(MqttTopicFilterImpl.of("z"));
        assertEquals("[x, y, z]", unsubscribe3.build().getTopicFilters().toString());
    }
}
