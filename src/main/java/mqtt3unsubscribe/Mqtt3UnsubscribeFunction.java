/*
 * Exposes two Mqtt3UnsubscribeViewBuilder setters as a Function, chosen by an int at construction;
 * apply hands its argument to that setter and returns the setter's result.
 */
package mqtt3unsubscribe;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeViewBuilder;

import java.util.function.Function;

public final class Mqtt3UnsubscribeFunction implements Function {

    // selects which builder method apply delegates to
    public final int kind;
    public final Mqtt3UnsubscribeViewBuilder builder;

    public Mqtt3UnsubscribeFunction(Mqtt3UnsubscribeViewBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final Object apply(Object v) {
        // 0 calls topicFilter and every other value, such as 1 or -1, calls addTopicFilter; either
        // way v must be an MqttTopicFilterImpl, not merely an MqttTopicFilter, or the cast throws.
        switch (kind) {
            case 0:
                return builder.topicFilter((MqttTopicFilterImpl) v);
            default:
                return builder.addTopicFilter((MqttTopicFilterImpl) v);
        }
    }
}
