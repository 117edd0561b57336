/*
 * Plain Serializable holder of the chosen motor. Its identity fields are the address, name, series
 * and firmware version, and the rest are values set on the motor. Strings start as null and
 * numbers as 0 until a setter runs. FirmwareRefreshRunnable reads motorSeries from the instance
 * BaseApplication holds.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

import java.io.Serializable;

// The chosen motor and the values last set on it. Stored whole in the file "motor".
public class MotorInfo implements Serializable {
    /**
     * Fixed at 1, so a stored file still loads after compatible changes; changing a field's type
     * makes earlier files fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String bluetoothAddress;
    private String motorName;
    /**
     * Passed to UnitFormatter.showHubModel for the model row.
     */
    private String motorSeries;
    private String firmwareVersion;
    // Metres.
    private float circumference;
    // km/h; 0 is no alarm.
    private int overSpeedAlarm;
    private float bikeWeight;
    private float loadWeight;

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getMotorName() {
        return motorName;
    }

    public void setMotorName(String motorName) {
        this.motorName = motorName;
    }

    public String getMotorSeries() {
        return motorSeries;
    }

    public void setMotorSeries(String motorSeries) {
        this.motorSeries = motorSeries;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public float getCircumference() {
        return circumference;
    }

    public void setCircumference(float circumference) {
        this.circumference = circumference;
    }

    public int getOverSpeedAlarm() {
        return overSpeedAlarm;
    }

    public void setOverSpeedAlarm(int overSpeedAlarm) {
        this.overSpeedAlarm = overSpeedAlarm;
    }

    public float getBikeWeight() {
        return bikeWeight;
    }

    public void setBikeWeight(float bikeWeight) {
        this.bikeWeight = bikeWeight;
    }

    public float getLoadWeight() {
        return loadWeight;
    }

    public void setLoadWeight(float loadWeight) {
        this.loadWeight = loadWeight;
    }
}
