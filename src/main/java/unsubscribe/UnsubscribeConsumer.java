/*
 * Wraps an MqttUnsubscribeBuilder as a Consumer, so each accepted object is cast to
 * MqttTopicFilter and added to that builder.
 */
package unsubscribe;

import com.hivemq.client.internal.mqtt.message.unsubscribe.MqttUnsubscribeBuilder;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;

import java.util.function.Consumer;

public final class UnsubscribeConsumer implements Consumer {

    public final int index;
    public final MqttUnsubscribeBuilder builder;

    public UnsubscribeConsumer(MqttUnsubscribeBuilder builder, int index) {
        this.index = index;
        this.builder = builder;
    }

    @Override
    public final void accept(Object o) {
        // A null argument passes the cast unchanged, while a wrong type throws ClassCastException.
        builder.addTopicFilter((MqttTopicFilter) o);
    }
}
