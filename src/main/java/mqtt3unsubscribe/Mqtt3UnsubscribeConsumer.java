/*
 * Wraps an Mqtt3UnsubscribeViewBuilder as a Consumer, so each accepted object is added to that
 * builder as a topic filter.
 */
package mqtt3unsubscribe;

import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeViewBuilder;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;

import java.util.function.Consumer;

public final class Mqtt3UnsubscribeConsumer implements Consumer {

    public final int index;
    public final Mqtt3UnsubscribeViewBuilder builder;

    public Mqtt3UnsubscribeConsumer(Mqtt3UnsubscribeViewBuilder builder, int index) {
        this.index = index;
        this.builder = builder;
    }

    @Override
    public final void accept(Object o) {
        // A null argument passes the cast unchanged, while an object of any other type throws
        // ClassCastException before the builder is touched.
        builder.addTopicFilter((MqttTopicFilter) o);
    }
}
