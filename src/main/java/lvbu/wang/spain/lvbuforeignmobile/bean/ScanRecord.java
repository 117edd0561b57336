/*
 * Plain holder of two names; both are null until set, and nothing here prefers one over the other.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

// The names read from an advertisement: the local name and the name in the service data.
public class ScanRecord {
    private String localName;
    private String deviceName;

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
