package com.smart.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.smart.ble.BleHelper;
import com.smart.ble.UUIDs;
import com.smart.util.ILog;
import com.utils.lib.ss.common.ThreadPool;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * 固件升级服务. Writes a firmware image (the .bin DfuBinHelper downloads) to a band already in DFU
 * mode, with the legacy DFU procedure of its bootloader: start with the image size, the image in
 * 20-byte packets with a receipt every PRN packets, validate, activate and reset. Every step is
 * broadcast as ACTION_DFU_STATE (extras "mac", "state" and per state more), which DfuActivity
 * turns into DFUListener calls. The procedure runs on a pool thread that waits for each GATT
 * callback; stopping the service aborts it.
 */
public class DfuService extends Service {

	public static final String ACTION_DFU_STATE = "dfuState";

	static final int STATE_CONNECTING = 1;
	static final int STATE_CONNECTED = 2;
	static final int STATE_STARTING = 3;
	static final int STATE_STARTED = 4;
	/** extras "percent", "speed", "avgSpeed" (bytes per ms) */
	static final int STATE_PROGRESS = 5;
	static final int STATE_VALIDATING = 6;
	static final int STATE_DISCONNECTING = 7;
	static final int STATE_DISCONNECTED = 8;
	static final int STATE_COMPLETED = 9;
	static final int STATE_ABORTED = 10;
	/** extras "error", "errorType", "message" */
	static final int STATE_ERROR = 11;

	/**
	 * Errors: no readable file; Bluetooth off or a bad address; link failed or lost; no DFU service
	 * on the band; no answer in time; a GATT request failed; the band answered with a failure.
	 */
	public static final int ERROR_FILE = 1, ERROR_BLUETOOTH = 2, ERROR_CONNECTION = 3, ERROR_SERVICE_NOT_FOUND = 4,
			ERROR_TIMEOUT = 5, ERROR_GATT = 6, ERROR_REMOTE = 7;
	/** Error types: local, on the link, reported by the band */
	public static final int ERROR_TYPE_OTHER = 0, ERROR_TYPE_COMMUNICATION = 1, ERROR_TYPE_DFU_REMOTE = 2;

	private static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
	private static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
	private static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
	/** Control point op codes; the band answers each with 0x10, op code, status (1 = success). */
	private static final byte OP_START_DFU = 1, OP_RECEIVE_IMAGE = 3, OP_VALIDATE = 4, OP_ACTIVATE_AND_RESET = 5,
			OP_PRN_REQUEST = 8, OP_RESPONSE = 0x10, OP_PACKET_RECEIPT = 0x11;
	/** Image type for OP_START_DFU: application. */
	private static final byte TYPE_APPLICATION = 4;
	private static final int PACKET_SIZE = 20;
	private static final int PRN = 10;
	private static final long TIMEOUT = 20 * 1000;
	private static final int WAIT_OP = 0, WAIT_NOTIFICATION = 1, WAIT_DISCONNECT = 2;

	private final Object lock = new Object();
	private final ArrayDeque<byte[]> notifications = new ArrayDeque<byte[]>();
	private boolean opDone = false;
	private int opStatus = BluetoothGatt.GATT_SUCCESS;
	private boolean linkLost = false;
	private boolean aborted = false;
	private volatile boolean running = false;
	private BluetoothGatt gatt = null;
	private String mac = null;
	private String name = null;

	public static void actionStart(Context context, String mac, String name, String filePath) {
		Intent intent = new Intent(context, DfuService.class);
		intent.putExtra("mac", mac);
		intent.putExtra("name", name);
		intent.putExtra("filePath", filePath);
		context.startService(intent);
	}

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, DfuService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** A start while an upgrade is running is ignored. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !running) {
			running = true;
			mac = intent.getStringExtra("mac");
			name = intent.getStringExtra("name");
			final String filePath = intent.getStringExtra("filePath");
			ThreadPool.add(new Runnable() {
				@Override
				public void run() {
					upgrade(filePath);
					running = false;
					stopSelf();
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (lock) {
			aborted = true;
			lock.notifyAll();
		}
	}

	private void upgrade(String filePath) {
		try {
			if (filePath == null || !new File(filePath).isFile()) {
				throw new DfuError(ERROR_FILE, ERROR_TYPE_OTHER, "no firmware file: " + filePath);
			}
			byte[] image = Files.readAllBytes(new File(filePath).toPath());
			BluetoothAdapter adapter = BleHelper.getInstance().getBlueToothAdapter(this);
			if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
				throw new DfuError(ERROR_BLUETOOTH, ERROR_TYPE_OTHER, "bluetooth off or bad address: " + mac);
			}
			send(state(STATE_CONNECTING));
			synchronized (lock) {
				opDone = false;
			}
			gatt = adapter.getRemoteDevice(mac).connectGatt(this, false, callback);
			if (gatt == null) {
				throw new DfuError(ERROR_CONNECTION, ERROR_TYPE_COMMUNICATION, "connect failed");
			}
			await(WAIT_OP);
			send(state(STATE_CONNECTED));
			synchronized (lock) {
				opDone = false;
			}
			check(gatt.discoverServices());
			await(WAIT_OP);
			BluetoothGattService service = gatt.getService(DFU_SERVICE_UUID);
			BluetoothGattCharacteristic controlPoint = service == null ? null : service.getCharacteristic(DFU_CONTROL_POINT_UUID);
			BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(DFU_PACKET_UUID);
			if (controlPoint == null || packet == null) {
				throw new DfuError(ERROR_SERVICE_NOT_FOUND, ERROR_TYPE_COMMUNICATION, "no DFU service on " + name);
			}
			controlPoint.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			packet.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			send(state(STATE_STARTING));

			// answers come as control point notifications
			gatt.setCharacteristicNotification(controlPoint, true);
			BluetoothGattDescriptor descriptor = controlPoint.getDescriptor(UUIDs.NOTIFY_UUID);
			if (descriptor == null) {
				throw new DfuError(ERROR_SERVICE_NOT_FOUND, ERROR_TYPE_COMMUNICATION, "control point can't notify");
			}
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			synchronized (lock) {
				opDone = false;
			}
			check(gatt.writeDescriptor(descriptor));
			await(WAIT_OP);

			// start: image type, then the sizes of softdevice, bootloader and application (uint32 LE)
			write(controlPoint, new byte[] { OP_START_DFU, TYPE_APPLICATION });
			write(packet, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(0).putInt(image.length).array());
			response(OP_START_DFU);
			send(state(STATE_STARTED));
			write(controlPoint, new byte[] { OP_PRN_REQUEST, PRN, 0 });
			write(controlPoint, new byte[] { OP_RECEIVE_IMAGE });

			long startTime = System.currentTimeMillis();
			long lastTime = startTime;
			int lastSent = 0;
			int percent = -1;
			int count = 0;
			for (int sent = 0; sent < image.length;) {
				int end = Math.min(sent + PACKET_SIZE, image.length);
				write(packet, Arrays.copyOfRange(image, sent, end));
				sent = end;
				// after every PRN packets the band tells how much it got before more may be sent
				if (++count % PRN == 0 && sent < image.length) {
					byte[] value = await(WAIT_NOTIFICATION);
					if (value[0] != OP_PACKET_RECEIPT) {
						throw new DfuError(ERROR_REMOTE, ERROR_TYPE_DFU_REMOTE, "unexpected answer " + Arrays.toString(value));
					}
				}
				int newPercent = (int) (100L * sent / image.length);
				if (newPercent != percent) {
					percent = newPercent;
					long now = System.currentTimeMillis();
					Intent intent = state(STATE_PROGRESS);
					intent.putExtra("percent", percent);
					intent.putExtra("speed", (sent - lastSent) / (float) Math.max(1, now - lastTime));
					intent.putExtra("avgSpeed", sent / (float) Math.max(1, now - startTime));
					send(intent);
					lastTime = now;
					lastSent = sent;
				}
			}
			response(OP_RECEIVE_IMAGE);

			send(state(STATE_VALIDATING));
			write(controlPoint, new byte[] { OP_VALIDATE });
			response(OP_VALIDATE);

			// the band resets at once, so the write may never be confirmed: wait for the link to drop
			send(state(STATE_DISCONNECTING));
			controlPoint.setValue(new byte[] { OP_ACTIVATE_AND_RESET });
			check(gatt.writeCharacteristic(controlPoint));
			await(WAIT_DISCONNECT);
			send(state(STATE_DISCONNECTED));
			send(state(STATE_COMPLETED));
		} catch (Exception e) {
			ILog.e("---dfu---" + name + " " + mac + ": " + e);
			if (aborted) {
				send(state(STATE_ABORTED));
			} else {
				DfuError error = e instanceof DfuError ? (DfuError) e : new DfuError(ERROR_GATT, ERROR_TYPE_OTHER, e.toString());
				Intent intent = state(STATE_ERROR);
				intent.putExtra("error", error.error);
				intent.putExtra("errorType", error.errorType);
				intent.putExtra("message", error.getMessage());
				send(intent);
			}
		} finally {
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
				gatt = null;
			}
		}
	}

	private void write(BluetoothGattCharacteristic characteristic, byte[] value) throws Exception {
		synchronized (lock) {
			opDone = false;
		}
		characteristic.setValue(value);
		check(gatt.writeCharacteristic(characteristic));
		await(WAIT_OP);
	}

	/** Waits for the band's answer to op, skipping packet receipts; fails unless it reports success. */
	private void response(byte op) throws Exception {
		byte[] value;
		do {
			value = await(WAIT_NOTIFICATION);
		} while (value[0] == OP_PACKET_RECEIPT);
		if (value.length < 3 || value[0] != OP_RESPONSE || value[1] != op) {
			throw new DfuError(ERROR_REMOTE, ERROR_TYPE_DFU_REMOTE, "unexpected answer " + Arrays.toString(value));
		}
		if (value[2] != 1) {
			throw new DfuError(ERROR_REMOTE, ERROR_TYPE_DFU_REMOTE, "op " + op + " failed with status " + value[2]);
		}
	}

	private void check(boolean requested) throws DfuError {
		if (!requested) {
			throw new DfuError(ERROR_GATT, ERROR_TYPE_COMMUNICATION, "GATT request refused");
		}
	}

	/**
	 * Waits up to TIMEOUT for the pending GATT operation to finish, a notification (returned) or the
	 * link to drop. A lost link (other than when waited for) and an abort end the wait with an error.
	 */
	private byte[] await(int what) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		synchronized (lock) {
			while (what == WAIT_OP ? !opDone : what == WAIT_NOTIFICATION ? notifications.isEmpty() : !linkLost) {
				if (aborted) {
					throw new DfuError(ERROR_CONNECTION, ERROR_TYPE_OTHER, "aborted");
				}
				if (linkLost && what != WAIT_DISCONNECT) {
					throw new DfuError(ERROR_CONNECTION, ERROR_TYPE_COMMUNICATION, "connection lost");
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new DfuError(ERROR_TIMEOUT, ERROR_TYPE_COMMUNICATION, "no answer from the band");
				}
				lock.wait(left);
			}
			if (what == WAIT_OP && opStatus != BluetoothGatt.GATT_SUCCESS) {
				throw new DfuError(ERROR_GATT, ERROR_TYPE_COMMUNICATION, "GATT status " + opStatus);
			}
			return what == WAIT_NOTIFICATION ? notifications.poll() : null;
		}
	}

	private void done(int status) {
		synchronized (lock) {
			opStatus = status;
			opDone = true;
			lock.notifyAll();
		}
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				done(status);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				synchronized (lock) {
					linkLost = true;
					lock.notifyAll();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			done(status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			done(status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			done(status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			synchronized (lock) {
				notifications.add(characteristic.getValue());
				lock.notifyAll();
			}
		}
	};

	private Intent state(int state) {
		Intent intent = new Intent(ACTION_DFU_STATE);
		intent.putExtra("mac", mac);
		intent.putExtra("state", state);
		return intent;
	}

	private void send(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private static class DfuError extends Exception {
		final int error;
		final int errorType;

		DfuError(int error, int errorType, String message) {
			super(message);
			this.error = error;
			this.errorType = errorType;
		}
	}
}
