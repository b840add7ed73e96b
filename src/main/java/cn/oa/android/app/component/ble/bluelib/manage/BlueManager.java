/*
 * Singleton that wraps the default Bluetooth adapter for one RFCOMM link at a time. A single
 * broadcast receiver is registered on the first search or pairing and removed by close; it turns
 * the system's discovery and bond broadcasts into listener calls. connectDevice opens the socket
 * and reads it on a background thread, and results from that thread are handed to the main looper
 * through post. The socket and the generation counter are shared between that thread and callers
 * and change only under the instance lock, so a later closeDevice or connectDevice makes an
 * earlier connect drop its socket.
 */
package cn.oa.android.app.component.ble.bluelib.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;
import cn.oa.android.app.component.ble.bluelib.listener.OnBondListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnConnectListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnReceiveMessageListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnSearchDeviceListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Classic Bluetooth (serial port profile) link to an instrument: searching devices, pairing, connecting, and
 * reading the text lines it sends. Every callback runs on the main thread.
 */
public class BlueManager {

    /** The serial port profile. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created lazily by getInstance and never reset here; it holds only the application context,
     * so no activity is kept alive by it.
     */
    private static BlueManager instance;

    private final Context context;
    /**
     * Null on hardware without Bluetooth; searchDevices, getDevice, connectDevice and close each
     * check for that before using it.
     */
    private final BluetoothAdapter adapter;
    /**
     * Main-looper handler used by post, so listener calls from the connect and reader thread run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled at each search start from the bonded devices; the found devices go to newList as
     * broadcasts arrive.
     */
    private final List<SearchResult> bondedList = new ArrayList<SearchResult>();
    private final List<SearchResult> newList = new ArrayList<SearchResult>();
    private OnSearchDeviceListener searchListener;
    private OnConnectListener connectListener;
    private OnReceiveMessageListener receiveListener;
    private OnBondListener bondListener;
    /**
     * Keeps the receiver from being registered twice or unregistered when it is not registered.
     */
    private boolean receiverRegistered;
    private BluetoothSocket socket;
    /** Counts the links ended, so a connect begun before the latest close does not keep its socket. */
    private int generation;

    /**
     * One receiver serves both search and pairing; registered without a handler, it runs on the
     * main thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (searchListener != null) {
                    searchListener.onStartDiscovery();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI extra becomes Short.MIN_VALUE, -32768, which lies below any real
                // reading.
                SearchResult result = new SearchResult(device,
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                // Devices are not de-duplicated: one reported twice appears twice, and a bonded
                // device found again is in both lists.
                newList.add(result);
                if (searchListener != null) {
                    searchListener.onNewDeviceFound(result);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (searchListener != null) {
                    // Copies are passed so the listener's lists stay intact when the next search
                    // clears these.
                    searchListener.onSearchCompleted(new ArrayList<SearchResult>(bondedList),
                            new ArrayList<SearchResult>(newList));
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && bondListener != null) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (state == BluetoothDevice.BOND_BONDING) {
                    bondListener.onBonding(device);
                } else if (state == BluetoothDevice.BOND_BONDED) {
                    bondListener.onBondSuccess(device);
                } else if (previous == BluetoothDevice.BOND_BONDING) {
                    bondListener.onBondFail(device);
                }
            }
        }
    };

    private BlueManager(Context context) {
        // The application context outlives any screen, and the receiver is registered on it as
        // well.
        this.context = context.getApplicationContext();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The context matters only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized BlueManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlueManager(context);
        }
        return instance;
    }

    public void setOnSearchDeviceListener(OnSearchDeviceListener listener) {
        this.searchListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.connectListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.receiveListener = listener;
    }

    public void setOnBondListener(OnBondListener listener) {
        this.bondListener = listener;
    }

    /** Starts a search; the bonded devices are listed again at its end beside the new ones. */
    public void searchDevices() {
        if (adapter == null) {
            if (searchListener != null) {
                searchListener.onError(new IllegalStateException("该设备不支持蓝牙"));
            }
            return;
        }
        registerReceiver();
        // Both lists are cleared so an earlier search's results do not carry over. Bonded devices
        // get RSSI 0 because no signal has been measured for them.
        bondedList.clear();
        newList.clear();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            bondedList.add(new SearchResult(device, 0));
        }
        // A running discovery is cancelled so that the new one belongs to the freshly cleared
        // lists.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // A refused start, for example with Bluetooth switched off, is reported through onError.
        if (!adapter.startDiscovery() && searchListener != null) {
            searchListener.onError(new IllegalStateException("蓝牙搜索未能开始"));
        }
    }

    public BluetoothDevice getDevice(String mac) {
        if (adapter == null) {
            throw new IllegalStateException("该设备不支持蓝牙");
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address; inside
        // connectDevice that ends in onConnectFailed.
        return adapter.getRemoteDevice(mac);
    }

    /** Asks to pair with the device; the outcome comes to the bond listener. */
    public void pinBlueTooth(BluetoothDevice device) {
        registerReceiver();
        if (bondListener != null) {
            bondListener.onBondRequest();
        }
        // createBond returns false on an immediate error; the failure is then reported at once
        // instead of waiting for a bond broadcast.
        if (!device.createBond() && bondListener != null) {
            bondListener.onBondFail(device);
        }
    }

    /** Connects to the device in the background and then reads its lines until the link ends. */
    public void connectDevice(final String mac) {
        // Closing first bumps the generation, so any earlier connect still under way will drop its
        // socket; id then holds the new generation for this attempt.
        closeDevice();
        final int id;
        synchronized (this) {
            id = generation;
        }
        // Discovery is cancelled because a running search slows down an RFCOMM connection.
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (connectListener != null) {
            connectListener.onConnectStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectListener != null) {
                                connectListener.onConnectting();
                            }
                        }
                    });
                    // Runs on the background thread because connect blocks until the link is made
                    // or fails.
                    s = getDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    // The check and the assignment share the lock with closeDevice. A close during
                    // connect either finds this socket and closes it, or leaves the id stale here.
                    synchronized (BlueManager.this) {
                        if (id != generation) {
                            closeQuietly(s);
                            // A stale attempt ends silently, with neither a success nor a failure
                            // callback.
                            return;
                        }
                        socket = s;
                    }
                } catch (final Exception e) {
                    // s is still null when getDevice or the socket creation itself failed.
                    if (s != null) {
                        closeQuietly(s);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectListener != null) {
                                connectListener.onConnectFailed();
                                // Every connect error sends both calls in this order, including a
                                // bad address or missing Bluetooth.
                                connectListener.onError(e);
                            }
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListener != null) {
                            connectListener.onConectSuccess(mac);
                        }
                    }
                });
                // Reading carries on in this same thread until the stream ends or fails.
                readLines(s);
            }
        }, "blue-connect").start();
    }

    /** Reads the text the instrument sends and hands on each line (ended by CR or LF). */
    private void readLines(BluetoothSocket s) {
        // line lives across reads, so a line split over two chunks is joined before it is sent.
        StringBuilder line = new StringBuilder();
        int total = 0;
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int n;
            // End of stream ends the loop normally and leads to onDetectDataFinish.
            while ((n = in.read(buffer)) > 0) {
                total += n;
                final String chunk = new String(buffer, 0, n, "UTF-8");
                // total counts bytes, not characters; e.g. reads of 10 and then 6 bytes report
                // lengths 10 and 16.
                final int length = total;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (receiveListener != null) {
                            receiveListener.onProgressUpdate(chunk, length);
                        }
                    }
                });
                for (int i = 0; i < chunk.length(); i++) {
                    char c = chunk.charAt(i);
                    // CR and LF each end a line and empty lines are skipped, so CRLF yields one
                    // line. E.g. the chunk "12\r\n34" sends "12" and leaves "34" pending.
                    if (c == '\n' || c == '\r') {
                        if (line.length() > 0) {
                            final String text = line.toString();
                            line.setLength(0);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (receiveListener != null) {
                                        receiveListener.onNewLine(text);
                                    }
                                }
                            });
                        }
                    } else {
                        line.append(c);
                    }
                }
                // The unfinished tail is reported after every chunk; it stays in line and is
                // completed by a later read.
                if (line.length() > 0) {
                    final String partial = line.toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (receiveListener != null) {
                                receiveListener.onDetectDataUpdate(partial);
                            }
                        }
                    });
                }
            }
            // Text still pending without a line end when the stream ends is not sent as a line;
            // only its last partial update went out.
            post(new Runnable() {
                @Override
                public void run() {
                    if (receiveListener != null) {
                        receiveListener.onDetectDataFinish();
                    }
                }
            });
        } catch (final IOException e) {
            // A socket closed on purpose ends the loop the same way; only a link still held counts as lost.
            if (socket == s) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (receiveListener != null) {
                            receiveListener.onConnectionLost(e);
                        }
                    }
                });
            }
        }
    }

    /** Ends the connection to the device, if any. */
    public void closeDevice() {
        // The socket is taken and cleared under the lock but closed outside it, so a slow close
        // does not hold up a connect thread waiting at its check.
        BluetoothSocket s;
        synchronized (this) {
            s = socket;
            socket = null;
            // Incremented even when no socket is held, which cancels a connect that has not yet
            // reached its check.
            generation++;
        }
        if (s != null) {
            try {
                // Closing makes a blocked read on the reader thread throw; because socket no
                // longer equals it, that is not reported as a lost connection.
                s.close();
            } catch (IOException e) {
                if (receiveListener != null) {
                    receiveListener.onError(e);
                }
            }
        }
    }

    /** Stops any search, stops listening to the system and ends the connection. */
    public void close() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // After this, a later search or pairing registers the receiver again.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        closeDevice();
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered on the application context, where it stays until close.
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    private void post(Runnable runnable) {
        // Queues rather than runs, so even a call made on the main thread arrives after the
        // current work has finished.
        handler.post(runnable);
    }

    /**
     * Used for sockets being discarded, where a close error would change nothing.
     */
    private static void closeQuietly(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
