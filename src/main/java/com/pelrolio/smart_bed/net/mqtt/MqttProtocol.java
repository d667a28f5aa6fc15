/*
 * Holds one command frame and turns it into encrypted bytes: a one-byte command code, then the raw
 * zone byte, then any data, all passed through the given AESComponent.
 */
package com.pelrolio.smart_bed.net.mqtt;

import com.pelrolio.smart_bed.security.AESComponent;
import com.pelrolio.smart_bed.utils.ByteUtils;

import java.nio.ByteBuffer;

public class MqttProtocol {

    public final QremMqttCmd cmd;

    public final DevZone devZone;

    public final byte zone;

    public final byte[] data;

    /**
     * The raw zone byte is written to the frame as it is, while devZone only holds its parsed
     * side; passing no varargs gives an empty array, not null.
     */
    public MqttProtocol(QremMqttCmd cmd, byte zone, byte... data) {
        this.cmd = cmd;
        this.zone = zone;
        this.data = data;
        this.devZone = DevZone.parse(zone);
    }

    public byte[] encrypt(AESComponent aes) {
        // For example, USER_SET with zone 0x01 and data {0x0A} yields the 3 bytes 0x65 0x01 0x0A
        // before encryption.
        ByteBuffer buffer = ByteBuffer.allocate(this.data != null ? (2 + this.data.length) : 2);
        if (cmd == null) {
            throw new IllegalStateException("cmd cannot be null , data = " + ByteUtils.bytesToString(this.data));
        }
        buffer.put(cmd.getCmd());
        buffer.put(zone);
        if (this.data != null) {
            buffer.put(this.data);
        }
        return aes.encrypt(buffer.array());
    }
}
