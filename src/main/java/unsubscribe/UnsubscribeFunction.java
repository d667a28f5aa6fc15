/*
 * Exposes three MqttUnsubscribeBuilder setters through one Function class; the int fixed at
 * construction decides which setter apply calls, and apply returns whatever that setter returns.
 */
package unsubscribe;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImpl;
import com.hivemq.client.internal.mqtt.message.unsubscribe.MqttUnsubscribeBuilder;

import java.util.function.Function;

public final class UnsubscribeFunction implements Function {

    // selects which builder method apply delegates to
    public final int kind;
    public final MqttUnsubscribeBuilder builder;

    public UnsubscribeFunction(MqttUnsubscribeBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final Object apply(Object v) {
        // 0 calls topicFilter, 1 calls addTopicFilter, and any other value, such as 2 or -1, calls
        // userProperties, so v must then be an MqttUserPropertiesImpl or the cast throws.
        switch (kind) {
            case 0:
                return builder.topicFilter((MqttTopicFilterImpl) v);
            case 1:
                return builder.addTopicFilter((MqttTopicFilterImpl) v);
            default:
                return builder.userProperties((MqttUserPropertiesImpl) v);
        }
    }
}
