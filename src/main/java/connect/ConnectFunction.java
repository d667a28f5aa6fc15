/*
 * Adapts one Mqtt3ConnectViewBuilder to java.util.function.Function so a single setter call can be
 * passed wherever a Function is expected. The int given at construction picks that setter and
 * never changes.
 */
package connect;

import com.hivemq.client.internal.mqtt.message.auth.mqtt3.Mqtt3SimpleAuthView;
import com.hivemq.client.internal.mqtt.message.connect.MqttConnectRestrictions;
import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;
import com.hivemq.client.internal.mqtt.message.publish.mqtt3.Mqtt3PublishView;

import java.util.function.Function;

public final class ConnectFunction implements Function {

    // selects which builder method apply delegates to
    public final int kind;
    public final Mqtt3ConnectViewBuilder builder;

    public ConnectFunction(Mqtt3ConnectViewBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final Object apply(Object v) {
        // Any kind other than 0 or 1, negatives included, reaches restrictions. If v is not the
        // type that branch casts to, a ClassCastException is thrown before the builder is called.
        switch (kind) {
            case 0:
                return builder.willPublish((Mqtt3PublishView) v);
            case 1:
                return builder.simpleAuth((Mqtt3SimpleAuthView) v);
            default:
                return builder.restrictions((MqttConnectRestrictions) v);
        }
    }
}
