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
        int k = this.kind;
        Mqtt3UnsubscribeViewBuilder b = this.builder;
        // The cast comes before the switch, so a non-MqttTopicFilterImpl argument throws
        // ClassCastException whatever the kind.
        MqttTopicFilterImpl obj = (MqttTopicFilterImpl) v;
        switch (k) {
            case 0:
                return b.topicFilter(obj);
            // Every kind other than 0, negatives included, lands here.
            default:
                return b.addTopicFilter(obj);
        }
    }
}
