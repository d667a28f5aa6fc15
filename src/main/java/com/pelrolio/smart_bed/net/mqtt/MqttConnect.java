/*
 * Keeps one shared HiveMQ MQTT 5 async client and routes its connection events and incoming
 * messages to a MqttStatusCallback. init must run first: it builds the client and an Android
 * network callback. connect then sends the CONNECT and registers that callback, so losing and
 * regaining the network toggles networkLost and forces a reconnect. Until the client exists,
 * subscribe and publish queue their requests in the pending lists, which the connected listener
 * replays and clears. Once the client exists, requests made while disconnected are dropped instead
 * of queued.
 */
package com.pelrolio.smart_bed.net.mqtt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.hivemq.client.mqtt.MqttClientState;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientConnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedContext;
import com.hivemq.client.mqtt.lifecycle.MqttClientDisconnectedListener;
import com.hivemq.client.mqtt.lifecycle.MqttDisconnectSource;
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscribe;
import com.pelrolio.smart_bed.business.QremMqttCallbackLogic;
import com.pelrolio.smart_bed.page.PageActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class MqttConnect {

    /**
     * Null until init; each public method other than init checks it under the instance lock before
     * use.
     */
    public Mqtt5AsyncClient mqttClient;

    public MqttStatusCallback statusCallback;

    /**
     * Holder class, so the JVM creates the single instance when getInstance first touches it,
     * without explicit locking.
     */
    public static final class InnerCore {
        public final static MqttConnect instance = new MqttConnect();
    }

    public static MqttConnect getInstance() {
        return InnerCore.instance;
    }

    //客户端创建前的订阅和推送先缓存，连接成功后补发
    public final ArrayList<String> pendingSubscribes = new ArrayList<>();
    /**
     * Both pending lists are only read or changed while holding the MqttConnect lock.
     */
    public final ArrayList<CachePushData> pendingPublishes = new ArrayList<>();

    /**
     * Starts true and is flipped by the connected and disconnected listeners; publish and
     * subscribe test the client's own state instead of this flag.
     */
    public final AtomicBoolean disconnected = new AtomicBoolean(true);

    /**
     * True from onLost until onAvailable reconnects; while it is true, publish drops data,
     * incoming messages are ignored and the disconnected listener does not reconnect.
     */
    public boolean networkLost = false;

    public void init(PageActivity context, String clientId, QremMqttCallbackLogic callback) {
        // The connectivity manager and its callback are created on the first init only; later
        // calls keep them.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    if (netStatusListener != null) {
                        netStatusListener.onMqttNetStatus(true);
                    }
                    // mqttClient is already built here, because this callback is only registered
                    // by connect, which returns early without a client; the flag is cleared only
                    // after the reconnect is sent.
                    mqttClient.connectWith()
                            .keepAlive(60).send();
                    networkLost = false;
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    if (netStatusListener != null) {
                        netStatusListener.onMqttNetStatus(false);
                    }
                    networkLost = true;
                }
            };
        }
        // Replaced on every init call, even when the client already exists, so the latest callback
        // receives messages.
        this.statusCallback = callback;
        if (mqttClient == null) {
            // The setting smartbed.mqtt (host:port) points the client at another broker.
            String broker = System.getProperty("smartbed.mqtt", "203.0.113.10:1883");
            // Splitting at the last colon gives the host everything before it and the port
            // everything after, e.g. "h:1883" gives host "h" and port 1883; without a colon or a
            // numeric port, substring or parseInt throws.
            int colon = broker.lastIndexOf(':');
            // Built once, so the clientId from the first init is kept by later calls.
            mqttClient = Mqtt5Client.builder()
                    .identifier(clientId)
                    .serverHost(broker.substring(0, colon))
                    .serverPort(Integer.parseInt(broker.substring(colon + 1)))
                    .simpleAuth()
                    .username("MQTT_USERNAME_PLACEHOLDER")
                    .password("MQTT_PASSWORD_PLACEHOLDER".getBytes(StandardCharsets.UTF_8))
                    .applySimpleAuth()
                    .addConnectedListener(new MqttClientConnectedListener() {
                        @Override
                        public void onConnected(@NonNull MqttClientConnectedContext context) {
                            // Replay runs after the flag flips; each subscribe call re-enters this
                            // same lock, which Java allows, and sees a non-null client, so nothing
                            // is queued again.
                            disconnected.set(false);
                            synchronized (MqttConnect.this) {
                                for (String item : pendingSubscribes) {
                                    subscribe(item);
                                }
                                pendingSubscribes.clear();
                            }
                            // Publishes queued before the client existed go out in the order they
                            // were added.
                            synchronized (MqttConnect.this) {
                                for (CachePushData pendingPublish : pendingPublishes) {
                                    publish(pendingPublish.payload, pendingPublish.topic);
                                }
                                pendingPublishes.clear();
                            }
                            if (statusCallback != null) {
                                // Exceptions from the app callback are printed so they do not
                                // escape into the client's listener.
                                try {
                                    statusCallback.onConnected();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .addDisconnectedListener(new MqttClientDisconnectedListener() {
                        @Override
                        public void onDisconnected(@NonNull MqttClientDisconnectedContext context) {
                            disconnected.set(true);
                            // A disconnect the app asked for stays in force.
                            if (!networkLost && context.getSource() != MqttDisconnectSource.USER) {
                                // This explicit reconnect comes on top of the automatic reconnect
                                // configured below, with delays from 5 to 60 seconds.
                                mqttClient.connectWith()
                                        .keepAlive(60).send();
                            }
                        }
                    })
                    .automaticReconnect()
                    .initialDelay(5, TimeUnit.SECONDS)
                    .maxDelay(60, TimeUnit.SECONDS)
                    .applyAutomaticReconnect()
                    .buildAsync();
        }
    }

    public void connect() {
        synchronized (this) {
            if (mqttClient == null) {
                return;
            }
        }
        mqttClient.connectWith()
                .keepAlive(60).send();
        // Registering the default network callback here is what lets network changes call
        // onAvailable and onLost.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public void disconnect() {
        synchronized (this) {
            if (mqttClient == null) {
                return;
            }
            // The disconnected listener skips its reconnect for disconnects whose source is USER.
            mqttClient.disconnect();
        }
        // The network callback is unregistered after the client lock is released; the null check
        // covers a disconnect before init.
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    public void publish(byte[] data, String topic) {
        synchronized (this) {
            if (mqttClient == null) {
                pendingPublishes.add(new CachePushData(data, topic));
                return;
            }
        }
        // Once the client exists nothing is queued: data sent while disconnected or without a
        // network is dropped, and QoS 0 gives no delivery guarantee after sending.
        if (mqttClient.getState() == MqttClientState.DISCONNECTED || networkLost) {
            return;
        }
        try {
            mqttClient.publishWith()
                    .topic(topic)
                    .qos(MqttQos.AT_MOST_ONCE)
                    .payload(data)
                    .send();
        } catch (Throwable e) {
            // Exceptions are swallowed, so the caller gets no signal that the publish failed.
            e.getMessage();
        }
    }

    public void subscribe(String topic) {
        synchronized (this) {
            if (mqttClient == null) {
                pendingSubscribes.add(topic);
                return;
            }
        }
        // Subscriptions requested while disconnected are dropped; only those made before the
        // client existed are replayed on connect.
        if (mqttClient.getState() == MqttClientState.DISCONNECTED) {
            return;
        }
        Mqtt5Subscribe subscribe = Mqtt5Subscribe.builder()
                .topicFilter(topic)
                .qos(MqttQos.AT_MOST_ONCE)
                .build();
        try {
            // Each subscription gets its own consumer, which forwards to whichever statusCallback
            // is current when a message arrives.
            mqttClient.subscribe(subscribe, new Consumer<Mqtt5Publish>() {
                @Override
                public void accept(Mqtt5Publish mqtt5Publish) {
                    if (!networkLost && statusCallback != null) {
                        statusCallback.onMessage(mqtt5Publish);
                    }
                }
            });
        } catch (Throwable e) {
            e.toString();
        }
    }

    public void unsubscribe(String topic) {
        synchronized (this) {
            if (mqttClient == null) {
                return;
            }
        }
        if (mqttClient.getState() == MqttClientState.DISCONNECTED) {
            return;
        }
        try {
            mqttClient.unsubscribeWith()
                    .topicFilter(topic)
                    .send();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a queued publish; the payload array is stored by reference, so changes the caller
     * makes before replay show up in what is sent.
     */
    public static final class CachePushData {
        public final String topic;
        public final byte[] payload;

        public CachePushData(byte[] data, String topic) {
            this.topic = topic;
            this.payload = data;
        }
    }

    public onMqttNetStatusListener netStatusListener;
    /**
     * Both are set on the first init and reused; disconnect uses them to unregister.
     */
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Receives true from onAvailable and false from onLost, before the reconnect or the change to
     * networkLost.
     */
    public interface onMqttNetStatusListener {
        void onMqttNetStatus(boolean isConnected);
    }

}
