package com.pelrolio.smart_bed.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单例 Gatt 回调，把事件分发给所有已注册的回调。
 * 静态内部类持有实例，依赖 JVM 的类加载机制保证线程安全，
 * 只有在调用 getInstance 时才会加载内部类并创建实例，实现懒加载。
 */
public class SingleBleGattCallback extends BluetoothGattCallback {

	/**
	 * The instance is created the first time getInstance touches this holder.
	 */
	public static class CoreInner {
		public static final SingleBleGattCallback instance = new SingleBleGattCallback();
	}

	public static SingleBleGattCallback getInstance() {
		return CoreInner.instance;
	}

	/**
	 * Listeners receive events in registration order. Only the four events below are forwarded, so
	 * other callbacks such as reads and writes reach no listener. Each event goes to the listeners
	 * registered when it arrives, so adding or clearing listeners meanwhile does not disturb it.
	 */
	public final CopyOnWriteArrayList<BluetoothGattCallback> callbacks = new CopyOnWriteArrayList<>();
	public BluetoothGatt connectedGatt;

	public final void addCallback(BluetoothGattCallback callback) {
		synchronized (callbacks) {
			// There is no duplicate check, so a callback added twice gets every event twice.
			callbacks.add(callback);
		}
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// Listeners run before connectedGatt is updated, so during this loop it still holds the
		// previous connection.
		for (BluetoothGattCallback callback : callbacks) {
			callback.onConnectionStateChange(gatt, status, newState);
		}
		// Any state other than connected, including connecting, clears the reference.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			connectedGatt = gatt;
		} else {
			connectedGatt = null;
		}
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		for (BluetoothGattCallback callback : callbacks) {
			callback.onServicesDiscovered(gatt, status);
		}
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		for (BluetoothGattCallback callback : callbacks) {
			callback.onCharacteristicChanged(gatt, characteristic);
		}
	}

	/**
	 * GATT takes one request at a time: this writes the enable value to the notification
	 * descriptor at index alone, and its completion, in onDescriptorWrite, writes the next one.
	 * Past the last descriptor, the larger MTU is asked for.
	 */
	public final void writeNotificationDescriptor(BluetoothGatt gatt, List<BluetoothGattDescriptor> descriptors, int index) {
		if (index < descriptors.size()) {
			descriptors.get(index).setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptors.get(index));
		} else {
			gatt.requestMtu(100);
		}
	}

	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		List<BluetoothGattDescriptor> descriptors = descriptor.getCharacteristic().getDescriptors();
		writeNotificationDescriptor(gatt, descriptors, descriptors.indexOf(descriptor) + 1);
	}

	@Override
	public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		for (BluetoothGattCallback callback : callbacks) {
			callback.onMtuChanged(gatt, mtu, status);
		}
	}

	public final void disconnect() {
		synchronized (callbacks) {
			// Listeners are dropped first, so none hear about the disconnect below. Callers must
			// register again before the next connection.
			callbacks.clear();
		}
		if (connectedGatt != null) {
			connectedGatt.disconnect();
			// close() releases the client after disconnect, so this handle cannot be reused and a
			// new connection is needed.
			connectedGatt.close();
			connectedGatt = null;
		}
	}

}
