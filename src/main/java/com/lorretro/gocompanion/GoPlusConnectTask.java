/*
 * Finds a GO Plus-type device that is already connected, reads its battery level over GATT, and
 * saves the result and session state in the app's shared preferences. run() blocks its thread the
 * whole time. It polls the GATT-connected device list for up to 20 seconds, calls connectGatt,
 * busy-waits about 60 more seconds while requesting high connection priority, then closes the
 * client. The anonymous callback handles the rest: a successful connection starts service
 * discovery, discovery starts a read of the battery level characteristic, and that read updates
 * preferences, shows a toast and adjusts notifications. The run thread and the callback share the
 * sharedPreferences and goPlusBatt fields, and the "initialBoost" preference decides how long the
 * search loop spins and whether the early priority requests are sent.
 */
package com.lorretro.gocompanion;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorretro.gocompanion.Helper.NotificationHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.UUID;

public class GoPlusConnectTask implements Runnable {
    // services and characteristic IDs
    private static final UUID Battery_Service_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID Battery_Level_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    // declare class variables
    private SharedPreferences sharedPreferences;
    /**
     * Used for permission checks, string resources, preferences, connectGatt, toasts and
     * notifications, both in run() and inside the GATT callback.
     */
    private Context context;
    /**
     * Last battery level read; it is set in onCharacteristicRead, and the toast lambda reads this
     * field when it runs on the main thread.
     */
    private int goPlusBatt;

    // accept arguments
    public GoPlusConnectTask(Context context) {
        // sets up scanning and connecting to GO Plus device

        this.context = context;
    }

    // run this method
    @Override
    public void run() {
        // On API 31 and above BLUETOOTH_CONNECT is a runtime permission; without it the task
        // returns before touching preferences, so "goplus_connected" keeps whatever value it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            if (ContextCompat
                    .checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED)
                return;

        // initialize shared preferences
        goPlusBatt = 0;
        sharedPreferences = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
        // Reset at the start so the flag becomes true only after a battery read succeeds in this
        // run.
        sharedPreferences.edit().putBoolean("goplus_connected", false).apply();

        // set up the Bluetooth manager and adapter
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // With no Bluetooth service, no adapter, or a disabled adapter the task ends here, leaving
        // "goplus_connected" false.
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null || !bluetoothManager.getAdapter().isEnabled())
            return;

        // initialize variables
        long startTime = System.currentTimeMillis();
        // lastScanTime starts equal to startTime, so the first look at the connected devices
        // happens only after one second has passed.
        long lastScanTime = startTime;

        // The search loop below ends early only when a device has been found and "initialBoost" is
        // true; otherwise it spins until 20 seconds have passed. For example, a device found at 3
        // s with initialBoost false still leaves the loop at 20 s, with no further scans after the
        // find.
        BluetoothDevice goPlusDevice = null;

        // keep searching for up to 20 seconds
        while ((goPlusDevice == null || !sharedPreferences.getBoolean("initialBoost", false))
                && System.currentTimeMillis() < startTime + 20000) {

            // look through the connected devices about once a second until the GO Plus is found
            if (System.currentTimeMillis() > lastScanTime + 1000
                    && goPlusDevice == null) {

                // find the GO Plus
                for (BluetoothDevice device : bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
                    // Devices with a null name are skipped so the equals calls below never run on
                    // null.
                    if (device == null || device.getName() == null) continue;
                    // A device matches if its name equals one of three string resources; there is
                    // no break, so when several match, the last one in the list wins.
                    if (device.getName().equals(context.getResources().getString(R.string.device_name_go_plus))
                            || device.getName().equals(context.getResources().getString(R.string.device_name_go_plus_plus))
                            || device.getName().equals(context.getResources().getString(R.string.device_name_pokeball_plus)))
                        goPlusDevice = device;
                }

                // update last scan time
                lastScanTime = System.currentTimeMillis();
            }
        }
        // After 20 seconds without a match the task ends without connecting, and
        // "goplus_connected" stays false.
        if (goPlusDevice == null)
            // GO Plus not found; return
            return;

        // continue
        BluetoothGatt bluetoothGatt = goPlusDevice.connectGatt(context, false, new BluetoothGattCallback() {
            // On a successful connect it optionally raises priority and starts discovery. Any
            // other combination of status and state, including a clean disconnect, disconnects and
            // closes this GATT client.
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Repeats the API 31+ permission guard inside the callback; without the permission
                // the event is ignored and the client is neither used nor closed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    if (ContextCompat
                            .checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                            != PackageManager.PERMISSION_GRANTED)
                        return;

                super.onConnectionStateChange(gatt, status, newState);

                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                    if (sharedPreferences.getBoolean("initialBoost", false))
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

                    // Discovery is started on a new thread; its result arrives in
                    // onServicesDiscovered.
                    new Thread(gatt::discoverServices).start();
                } else {
                    gatt.disconnect();
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    if (ContextCompat
                            .checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                            != PackageManager.PERMISSION_GRANTED)
                        return;

                // On a failed discovery nothing is read, and the connection stays open until run()
                // closes it after 60 seconds.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // find battery service
                    for (BluetoothGattService service : gatt.getServices())
                        Log.i("GoPlus", "Service UUID Found: " + service.getUuid().toString());
                    // Every discovered service UUID is logged above, and only the standard Battery
                    // Service is looked up here.
                    BluetoothGattService batteryService = gatt.getService(Battery_Service_UUID);
                    // Without the battery service no read is issued, so "goplus_connected" stays
                    // false for this run.
                    if (batteryService == null) {
                        Log.d("GoPlus", "Battery service not found!");
                        return;
                    }

                    // find battery level
                    BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(Battery_Level_UUID);
                    // The read is issued on a new thread; its value comes back through
                    // onCharacteristicRead.
                    if (batteryLevel != null) {
                        // attempt to read battery level
                        new Thread(() -> gatt.readCharacteristic(batteryLevel)).start();
                    } else Log.d("GoPlus", "Battery level not found!");
                }
            }

            // This and the other pass-through overrides below only call the base callback; this
            // task never writes characteristics or descriptors and never enables notifications.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
            }

            // Only reads of the Battery Level characteristic are handled; any other characteristic
            // read is ignored.
            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);

                // find battery level
                if (characteristic.getUuid().equals(Battery_Level_UUID)) {
                    // The first byte is decoded as a signed 8-bit value, so a percentage of 0 to
                    // 100 comes through unchanged: a byte of 0x55 gives 85.
                    goPlusBatt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 0);
                    sharedPreferences.edit().putInt("goPlusBattery", goPlusBatt).apply();
                    // The toast appears only when "myAppOpen" is false. It is posted to the main
                    // looper because a Toast must be created on a thread with a Looper. The text
                    // joins goPlusBoosted1, a space, the level and goPlusBoosted2, e.g.
                    // "<boosted1> 85<boosted2>".
                    if (!sharedPreferences.getBoolean("myAppOpen", false)) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                context,
                                context.getString(R.string.goPlusBoosted1)
                                        + " " + goPlusBatt
                                        + context.getString(R.string.goPlusBoosted2),
                                Toast.LENGTH_LONG).show());
                    }

                    // mark as connected and save timestamp
                    sharedPreferences.edit().putBoolean("goplus_connected", true).apply();

                    // Pads each field to two digits, so 9 hours, 5 minutes and 3 seconds is stored
                    // as "09:05:03".
                    NumberFormat fmt = new DecimalFormat("00");
                    sharedPreferences.edit().putString("lastUpdate",
                            fmt.format(Calendar.getInstance().getTime().getHours())
                                    + ":" + fmt.format(Calendar.getInstance().getTime().getMinutes())
                                    + ":" + fmt.format(Calendar.getInstance().getTime().getSeconds())
                    ).apply();

                    // update stats
                    if (sharedPreferences.getBoolean("statistics", false)) {
                        // Session counters restart only when "statistics" is enabled, with the
                        // session start set to the moment the battery was read.
                        sharedPreferences.edit().putLong("sessionStartMillis", System.currentTimeMillis()).apply();
                        sharedPreferences.edit().putInt("sessionPokemonCaught", 0).apply();
                        sharedPreferences.edit().putInt("sessionPokemonFled", 0).apply();
                        sharedPreferences.edit().putInt("sessionStopsSpun", 0).apply();
                        sharedPreferences.edit().putInt("sessionItemsEarned", 0).apply();
                    }

                    // start showing persistent notification if it's enabled
                    if (sharedPreferences.getBoolean("ongoingNotification", false))
                        NotificationHelper.postOngoingNotification(context.getApplicationContext());

                    // remove boost notifications
                    NotificationHelper.cancelNotification(context, 1);
                    NotificationHelper.cancelNotification(context, 5);
                }
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                super.onReliableWriteCompleted(gatt, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        });
        // connectGatt returns before the connection completes; this first priority request, like
        // the 10-second one, is sent only when "initialBoost" is true.
        if (sharedPreferences.getBoolean("initialBoost", false) && bluetoothGatt != null)
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

        // busy-wait, requesting high connection priority again at 10, 20, 40 and 60 seconds
        long currentTime = System.currentTimeMillis();
        while (System.currentTimeMillis() < currentTime + 10000) ;
        // currentTime is captured once, so every wait is measured from the same point: requests go
        // out 10, 20, 40 and 60 seconds after connectGatt. Only the 10-second request depends on
        // "initialBoost".
        if (sharedPreferences.getBoolean("initialBoost", false) && bluetoothGatt != null)
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        while (System.currentTimeMillis() < currentTime + 20000) ;
        if (bluetoothGatt != null) bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        while (System.currentTimeMillis() < currentTime + 40000) ;
        if (bluetoothGatt != null) bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        while (System.currentTimeMillis() < currentTime + 60000) ;
        // close() releases this GATT client after the 60-second wait. "goplus_connected" is not
        // reset here, so it keeps the value the battery read set.
        if (bluetoothGatt != null) {
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

            // close the connection
            bluetoothGatt.close();
        }
    }
}
