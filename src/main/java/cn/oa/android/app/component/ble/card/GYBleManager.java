/*
 * Connects to one Bluetooth LE card reader at a time and turns what it sends into events. readCard
 * records the page and callback that every later event carries, drops any earlier link and starts
 * a GATT connection; from then on everything runs in gattCallback. Once connected, services are
 * discovered, the configuration descriptor of each notifying characteristic is queued, and the
 * queue is written one descriptor at a time, each finished write starting the next. A non-empty
 * notification is posted as uppercase hex with code 2; a failed start, a disconnect with a failing
 * status or a denied permission posts code 3 with an empty card id.
 */
package cn.oa.android.app.component.ble.card;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import cn.oa.android.app.component.types.event.BleReadRFIDEvent;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * Bluetooth card reader: a Bluetooth LE RFID card reader, one connection at a time. The reader sends each
 * card it reads as a notification; the card's bytes, in hex, are posted as a BleReadRFIDEvent for
 * the page that asked (what 2), or what 3 when the reader can't be reached.
 */
public class GYBleManager {

    /**
     * The standard client characteristic configuration descriptor; the reader only sends
     * notifications after the enable value is written to it.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Created on first use in getInstance, under the class lock.
     */
    private static GYBleManager instance;

    private final Context context;
    private BluetoothGatt gatt;
    private String encUrl;
    private String callback;
    /**
     * Android's GATT client takes one outstanding descriptor write at a time, so descriptors wait
     * here and are written in turn.
     */
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    private GYBleManager(Context context) {
        // Kept as the application context, which outlives whatever screen the caller passed.
        this.context = context.getApplicationContext();
    }

    public static synchronized GYBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new GYBleManager(context);
        }
        return instance;
    }

    /** Connects to the reader of this address; the cards it reads go to the page encUrl. */
    public void readCard(String mac, String encUrl, String callback) {
        // Saved before any check, so the failure events posted below still carry this page and
        // callback.
        this.encUrl = encUrl;
        this.callback = callback;
        // Any earlier connection is closed first, so only one gatt is ever held.
        disconnect();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // No adapter, Bluetooth off, or a null or malformed address (checkBluetoothAddress wants
        // the upper-case colon form, such as 00:11:22:AA:BB:CC) ends at once with code 3.
        if (adapter == null || !adapter.isEnabled() || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            post(3, "");
            return;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            // autoConnect is false, so this is one direct attempt; its outcome arrives in
            // onConnectionStateChange.
            gatt = device.connectGatt(context, false, gattCallback);
        } catch (SecurityException e) {
            Logger.getLogger().e("GYBleManager", "connect: " + e.getMessage());
            post(3, "");
        }
    }

    public void disconnect() {
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Logger.getLogger().e("GYBleManager", "disconnect: " + e.getMessage());
            }
            // Cleared so a second call does nothing and readCard starts from no connection.
            gatt = null;
        }
    }

    private void post(int what, String cardId) {
        AppContextBase.getInstance().getEventBus().post(new BleReadRFIDEvent(what, cardId, encUrl, callback));
    }

    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d;
        // Takes descriptors until one write is accepted; a write that returns false is dropped and
        // the next one tried. When the queue is empty, nothing more starts.
        while ((d = pendingDescriptors.poll()) != null) {
            if (g.writeDescriptor(d)) {
                return;
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            try {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Discovery answers in onServicesDiscovered.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && status != BluetoothGatt.GATT_SUCCESS) {
                    post(3, "");
                }
            } catch (SecurityException e) {
                post(3, "");
            }
        }

        /** Every characteristic that notifies is listened to. */
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            try {
                // Drops descriptors left over from an earlier discovery.
                pendingDescriptors.clear();
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            // This only enables delivery on the phone; the descriptor write queued
                            // below tells the reader.
                            g.setCharacteristicNotification(c, true);
                            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                            if (d != null) {
                                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                pendingDescriptors.add(d);
                            }
                        }
                    }
                }
                // Starts the write chain; onDescriptorWrite continues it.
                writeNextDescriptor(g);
            } catch (SecurityException e) {
                post(3, "");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            try {
                writeNextDescriptor(g);
            } catch (SecurityException e) {
                post(3, "");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            // Empty notifications carry no card and are ignored.
            if (value == null || value.length == 0) {
                return;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                // The mask makes each byte unsigned, so it prints as two hex digits: bytes 0x0A
                // and 0xF3 give "0AF3".
                hex.append(String.format("%02X", b & 0xff));
            }
            post(2, hex.toString());
        }
    };
}
