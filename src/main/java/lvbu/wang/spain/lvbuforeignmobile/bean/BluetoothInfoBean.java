/*
 * Plain holder filled by setters; DeviceListAdapter reads name, address and rssi to draw a row.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

// A device found by the scan.
public class BluetoothInfoBean {
    private String name;
    private String address;
    /**
     * Signal strength, shown with a dBm suffix.
     */
    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
