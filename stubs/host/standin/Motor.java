/*
 * Every write goes to onWrite, which routes it by characteristic. ffe2 and 2abe writes are logged.
 * ffe1 writes are firmware bytes while an A3 set has given upgradeSize; otherwise they are frames
 * that get an answer unless the motor is silent. answer checks the 7E start, the length byte and
 * the two-byte sum, then builds a 0C inquiry answer key by key from inquire or applies a set,
 * giving result 02 for refused or unknown keys. Notifications go out only while the 2902
 * descriptor holds the enable value, and the static ADVERTISED list links scans and connections to
 * advertised motors.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import lvbu.wang.common.util.ByteUtils;
import lvbu.wang.common.util.HexUtils;

/**
 * Stand-in for the motor wheel, a BLE device, plugged into Robolectric's Bluetooth by
 * ShadowMotorAdapter and ShadowMotorGatt. It advertises its name, offers service ffe0 (ffe1, ffe2,
 * 2abe), answers each frame on ffe1 from its public state once ffe1's 2902 descriptor enables
 * notifying, keeps the ffe2 and 2abe writes, and takes a firmware transfer: 'C', ACK per 1024-byte
 * chunk (NAK or CAN as set), then the version in the image's first two bytes.
 */
public class Motor {
    static final UUID SERVICE = uuid("ffe0");
    static final UUID DATA = uuid("ffe1");
    static final UUID SWITCH = uuid("ffe2");
    static final UUID NAME = uuid("2abe");
    static final UUID CONFIG = uuid("2902");
    private static final List<Motor> ADVERTISED = new CopyOnWriteArrayList<>();
    private static BluetoothAdapter adapter;

    public final String address;
    public byte[] scanRecord;
    public int rssi = -50;
    /** No answer to any command. */
    public volatile boolean silent;
    /** Keys answered with result 02. */
    public final Set<String> refused = Collections.synchronizedSet(new HashSet<>());
    /** Top speed (0.1 km/h), distance and uphill distance (m), time and uphill time (s), energy and uphill energy (J). */
    public long[] totalRecord = new long[7];
    public long[] currentRecord = new long[7];
    public float angle;
    public int circumference = 2105;
    public int speedAlarm = 25;
    public int bikeWeight = 20;
    public int loadWeight = 80;
    public String firmwareVersion = "1.0";
    public String series = "WP";
    public int fault;
    /** Result of a restart: 01, or 02 / 03 for the end-of-upgrade reports. */
    public String restartResult = "01";
    /** The chunk answered once with NAK, -1 none. */
    public int nakChunk = -1;
    public boolean cancelUpgrade;
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<byte[]> switchWrites = new CopyOnWriteArrayList<>();
    public final List<byte[]> nameWrites = new CopyOnWriteArrayList<>();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final ByteArrayOutputStream chunk = new ByteArrayOutputStream();
    private int upgradeSize = -1;

    private Motor(String address, String name) {
        this.address = address;
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        scanRecord = new byte[31];
        scanRecord[0] = (byte) (text.length + 1);
        scanRecord[1] = 0x09;
        System.arraycopy(text, 0, scanRecord, 2, text.length);
    }

    // A phone with Bluetooth LE switched on, and no motor around yet
    public static void install(Application application) {
        shadowOf(application.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        ADVERTISED.clear();
    }

    public static Motor advertise(String address, String name) {
        Motor motor = new Motor(address, name);
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(motor::connect);
        ADVERTISED.add(motor);
        return motor;
    }

    static Motor at(String address) {
        for (Motor motor : ADVERTISED) {
            if (motor.address.equalsIgnoreCase(address)) {
                return motor;
            }
        }
        return null;
    }

    // Each advertisement reaches the scan on the main thread while it still runs
    static void advertiseTo(BluetoothAdapter.LeScanCallback callback) {
        for (Motor motor : ADVERTISED) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shadowOf(adapter).getLeScanCallbacks().contains(callback)) {
                    callback.onLeScan(adapter.getRemoteDevice(motor.address), motor.rssi, motor.scanRecord);
                }
            });
        }
    }

    private void connect(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        for (UUID uuid : new UUID[]{SWITCH, NAME}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(data);
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    synchronized void onWrite(BluetoothGatt gatt, UUID uuid, byte[] value) {
        if (SWITCH.equals(uuid)) {
            switchWrites.add(value);
        } else if (NAME.equals(uuid)) {
            nameWrites.add(value);
        } else if (upgradeSize >= 0) {
            takeFirmware(gatt, value);
        } else if (!silent) {
            String request = ByteUtils.bytesToHexString(value);
            commands.add(request);
            notify(gatt, answer(request));
            if (upgradeSize >= 0) {
                notify(gatt, "43");
            }
        }
    }

    private void takeFirmware(BluetoothGatt gatt, byte[] value) {
        chunk.write(value, 0, value.length);
        if (chunk.size() < Math.min(1024, upgradeSize - firmware.size())) {
            return;
        }
        if (cancelUpgrade) {
            upgradeSize = -1;
            notify(gatt, "18");
            return;
        }
        if (nakChunk == firmware.size() / 1024) {
            nakChunk = -1;
            chunk.reset();
            notify(gatt, "15");
            return;
        }
        firmware.write(chunk.toByteArray(), 0, chunk.size());
        chunk.reset();
        if (firmware.size() == upgradeSize) {
            upgradeSize = -1;
            byte[] image = firmware.toByteArray();
            firmwareVersion = (image[0] & 0xFF) + "." + (image[1] & 0xFF);
        }
        notify(gatt, "06");
    }

    // Type, result (02: refused or unknown key, bad frame), then keys with length and value, or a set's key and value
    private String answer(String request) {
        int end = request.length() - 4;
        boolean valid = request.startsWith("7E") && end >= 8
                && Integer.parseInt(request.substring(2, 4), 16) * 2 + 4 == request.length()
                && check(request.substring(0, end)).equals(request.substring(end));
        String type = request.substring(4, 6);
        String body = "";
        boolean ok = valid;
        if ("0C".equals(type)) {
            for (int i = 6; i < end; i += 2) {
                String key = request.substring(i, i + 2);
                String value = refused.contains(key) ? null : inquire(key);
                ok &= value != null;
                body += key + (value == null ? "00" : String.format("%02X", value.length() / 2) + value);
            }
        } else {
            String key = request.substring(6, 8);
            String value = request.substring(8, Math.max(8, end));
            ok &= !refused.contains(key) && set(key, value);
            body = key + value;
            if (ok && ("A1".equals(key) || "A2".equals(key))) {
                return frame(type + restartResult + body);
            }
        }
        return frame(type + (ok ? "01" : "02") + body);
    }

    private String inquire(String key) {
        switch (key) {
            case "C8":
                return record(totalRecord);
            case "B1":
                return record(currentRecord);
            case "BD":
                return String.format("%04X", Math.round(angle * 100) & 0xFFFF);
            case "C9":
                return String.format("%02X", fault);
            case "C1":
                return String.format("%04X", circumference);
            case "C2":
                return String.format("%02X", speedAlarm);
            case "C3":
                return String.format("%02X", bikeWeight);
            case "C5":
                return String.format("%02X", loadWeight);
            case "C6":
                String[] version = firmwareVersion.split("\\.");
                return String.format("%02X%02X", Integer.parseInt(version[0]), Integer.parseInt(version[1]));
            case "C7":
                return ByteUtils.bytesToHexString(series.getBytes(StandardCharsets.US_ASCII));
            default:
                return null;
        }
    }

    private boolean set(String key, String value) {
        int number = value.isEmpty() ? 0 : (int) Long.parseLong(value, 16);
        switch (key) {
            case "BD":
                angle = (short) number / 100f;
                return true;
            case "A8":
                currentRecord = new long[7];
                return true;
            case "C1":
                circumference = number;
                return true;
            case "C2":
                speedAlarm = number;
                return true;
            case "C3":
                bikeWeight = number;
                return true;
            case "C5":
                loadWeight = number;
                return true;
            case "A1":
            case "A2":
                return true;
            case "A3":
                upgradeSize = number;
                firmware.reset();
                chunk.reset();
                return true;
            default:
                return false;
        }
    }

    // Top speed (2 bytes), six length bytes, then the six fields in 2 bytes, or 4 when larger
    private static String record(long[] record) {
        StringBuilder lengths = new StringBuilder();
        StringBuilder fields = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            int bytes = record[i] > 0xFFFF ? 4 : 2;
            lengths.append(String.format("%02X", bytes));
            fields.append(String.format("%0" + bytes * 2 + "X", record[i]));
        }
        return String.format("%04X", record[0]) + lengths + fields;
    }

    private void notify(BluetoothGatt gatt, String hex) {
        BluetoothGattCharacteristic data = gatt.getService(SERVICE).getCharacteristic(DATA);
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, data.getDescriptor(CONFIG).getValue())) {
            data.setValue(HexUtils.string2Hex(hex));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
        }
    }

    private static String frame(String body) {
        String head = "7E" + String.format("%02X", body.length() / 2 + 2) + body;
        return head + check(head);
    }

    private static String check(String hex) {
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%04X", sum & 0xFFFF);
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
