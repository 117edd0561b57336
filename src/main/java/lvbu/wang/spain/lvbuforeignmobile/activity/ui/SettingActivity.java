/*
 * Settings screen for the connected motor. initViews fills each row from the saved MotorInfo,
 * shows loading images on the rows being read, and hands reads and row taps to a
 * SettingPresenterImpl. The presenter answers through the SettingView callbacks, most of which
 * wrap their work in a Runnable passed to runOnUiThread. sendFirmwarePackets splits one firmware
 * block into 19-byte Bluetooth writes and reports progress counted in 1024-byte blocks through
 * firmwareOffset. A receiver for signal-strength and Bluetooth-data broadcasts lives from onCreate
 * to onDestroy, and public static fields such as lastSendTime keep their values across instances.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;

import lvbu.wang.common.util.LogUtils;
import lvbu.wang.common.widget.ButtonProgressDialog;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.activity.GyroCorrectActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.RecordActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.SettingGuideActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.presenter.SettingPresenter;
import lvbu.wang.spain.lvbuforeignmobile.activity.presenter.SettingPresenterImpl;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;
import lvbu.wang.spain.lvbuforeignmobile.util.UnitFormatter;
import lvbu.wang.spain.lvbuforeignmobile.util.ValueParser;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView {
    private TextView tvModel, tvBluetoothAddress;

    TextView tvTotalMileage, tvSpeedAlarm, tvBikeWeight, tvLoadWeight, tvGyroAngle, tvSignalStrength,
            tvFirmwareUpgrade, tvFaultDetection, tvLanguage;
    private TextView tvAppVersion;
    int upgradeStep;
    //固件当前位置计数
    int firmwareOffset;
    //固件切片
    byte[][] firmwarePackets;
    GifView gifTotalMileage, gifSpeedAlarm, gifBikeWeight, gifLoadWeight, gifGyroAngle, gifSignalStrength, gifFaultDetection;
    //对话框
    ProgressDialog downloadDialog, restartDialog, restartConfirmDialog;
    Dialog dialog;
    TextView tvTireSize;
    /**
     * Must stay the same length as itemLayouts (both 15), since the loop in initViews walks
     * itemLayouts.length and indexes this array with it: a shorter array throws
     * ArrayIndexOutOfBoundsException and a longer one leaves the extra rows without a click
     * listener.
     */
    private int[] itemIds = new int[]{R.id.rl_model, R.id.rl_totalMileage, R.id.rl_currentRecord,
            R.id.rl_speedAlarm, R.id.rl_bikeWeight,
            R.id.rl_loadWeight, R.id.rl_gyroAngle,
            R.id.rl_bluetoothSignalStrength,
            R.id.rl_restart, R.id.rl_restoreFactory,
            R.id.rl_firmwareUpgrade, R.id.rl_faultDetection, R.id.rl_language, R.id.rl_appVersioin, R.id.rl_tiresize};
    //各个条目的左边加载图标
    GifView gifTireSize;
    //ACK, next chunk
    final String cmdCodeAck = "06";
    //NAK, the same chunk again
    final String cmdCodeNak = "15";
    //CAN, upgrade cancelled
    final String cmdCodeCancel = "18";
    //'C', first chunk
    final String cmdCodeReady = "43";
    boolean isFirmwareBusy = false;
    
    
    /**
     * Sends one firmware block over Bluetooth in 19-byte writes, each followed by a progress
     * report; full packets go out in the loop and the last, possibly short, packet goes out
     * separately. Example with 50 bytes: packetNum is 50/19+1 = 3 and remainderBytes 12, so the
     * loop sends bytes 0-18 and 19-37 and the tail sends 38-49. An empty array gives packetNum 0,
     * skips the loop and sends one empty write.
     */
    void sendFirmwarePackets(byte[] firmwarePackets) {
        int packetNum, remainderBytes;
        //计算底窜有多少包
        if (firmwarePackets.length % 19 == 0) {
            packetNum = firmwarePackets.length / 19;
        } else {
            packetNum = firmwarePackets.length / 19 + 1;
        }
        // For a length that is a multiple of 19, such as 38, the remainder is 0 and the next step
        // makes the tail a full 19-byte packet (bytes 19-37); the loop still sends packetNum - 1
        // packets, so nothing is dropped.
        remainderBytes = firmwarePackets.length % 19;
        //长度正好是19的倍数时,最后一包是完整的一包
        if (remainderBytes == 0 && firmwarePackets.length > 0) {
            remainderBytes = 19;
        }
        //切片
        byte[][] packets = new byte[packetNum][19];
        // Sized to remainderBytes so the tail write carries no padding: 12 bytes for a 50-byte
        // block.
        byte[] remainderPacket = new byte[remainderBytes];
        for (int i = 0; i < packetNum - 1; i++) {
            // Packet i starts at byte i * 19 of the block and is copied into its own row of
            // packets before being written.
            System.arraycopy(firmwarePackets, i * 19, packets[i], 0, 19);
            BluetoothLEService.sendData_bluetooth(packets[i]);
            // Reports the byte position where packet i starts, counted across the whole image:
            // with firmwareOffset 2 and i 3 this is 2 * 1024 + 3 * 19 = 2105.
            refreshUI_firmwareUpdateProgress(firmwareOffset * 1024 + i * 19);
            // Pauses 11 ms between writes, and lastSendTime is stamped after each one, so the
            // static field holds the time of the latest write.
            sleep(11);
            lastSendTime = System.currentTimeMillis();
        }
        //拷贝尾巴余下的字节
        System.arraycopy(firmwarePackets, firmwarePackets.length - remainderBytes, remainderPacket, 0, remainderBytes);
        // The tail is copied from length - remainderBytes, so it always ends at the block's last
        // byte, whatever the length.
        BluetoothLEService.sendData_bluetooth(remainderPacket);
        // After the tail the report jumps to the end of the block as (firmwareOffset + 1) * 1024,
        // e.g. 3072 for firmwareOffset 2, counting each block as 1024 bytes whatever its actual
        // length.
        refreshUI_firmwareUpdateProgress((firmwareOffset + 1) * 1024);
        lastSendTime = System.currentTimeMillis();
    }
    
    
    /**
     * Returns a new array holding length bytes of fileBts from start, e.g. start 1024 and length
     * 1024 give the second 1 KB block; System.arraycopy throws IndexOutOfBoundsException if start
     * + length passes the end of fileBts, and a negative length throws NegativeArraySizeException
     * when the array is made.
     */
    byte[] copyBytes(byte[] fileBts, int start, int length) {
        byte[] packetBts = new byte[length];
        System.arraycopy(fileBts, start, packetBts, 0, length);
        return packetBts;
    }
    
    
    /**
     * Static, so these two outlive this activity and are shared by every instance; lastSendTime is
     * set from System.currentTimeMillis after each write in sendFirmwarePackets.
     */
    public static String lastMessage;
    public static long lastSendTime;
    
    
    /** 获取调节提示信息 */
    String getAdjustMessage(int flag) {
        // Code 3001 gives the adjusting text; 3000 and any other code give an empty string.
        String message = "";
        if (flag == 3000) {
            message = "";
        }
        if (flag == 3001) {//调节中
            message = getString(R.string.setting_dialogAdjustIng);
        }
        
        return message;
    }
    
    
    /** 获取提示信息 */
    private String getToastMessage(int flag) {
        // Each code is checked by its own if against a distinct value, so at most one branch sets
        // the message and their order (2015 sits before 2008) does not matter; a code with no
        // branch returns an empty string.
        String message = "";
        if (flag == 2000) {//蓝牙未连接
            message = getString(R.string.toast_comm_bleIsNotConnect);
        }
        if (flag == 2001) {//本机不支持蓝牙
            message = getString(R.string.toast_comm_bleNotSupported);
        }
        if (flag == 2002) {//重启成功
            message = getString(R.string.toast_setting_resetSuccess);
        }
        if (flag == 2003) {//重启失败
            message = getString(R.string.toast_setting_resetFail);
        }
        if (flag == 2004) {//IO错误
            message = getString(R.string.toast_comm_ioError);
        }
        if (flag == 2005) {//蓝牙链接断开
            message = getString(R.string.comm_bleServer_bleNotConnect);
        }
        if (flag == 2006) {//升级成功,车辆未静止
            message = getString(R.string.toast_setting_upgradeSuccessNotStatic);
        }
        if (flag == 2007) {//升级成功,欠压
            message = getString(R.string.toast_setting_upgradeSuccessUnderVoltage);
        }
        if (flag == 2015) {//升级应答错误
            message = getString(R.string.toast_setting_upgradeAnswerFail);
        }
        if (flag == 2008) {//设置陀螺仪角度失败
            message = getString(R.string.setting_setGyroAngleFail);
        }
        if (flag == 2010) {//设置车速失败
            message = getString(R.string.setting_setOverSpeedFail);
        }
        if (flag == 2009) {//获取陀螺仪角度失败
            message = getString(R.string.setting_getGyroAngleFail);
        }
        if (flag == 2011) {//设置车重失败
            message = getString(R.string.setting_setBikeWeightFail);
        }
        if (flag == 2012) {//设置载重失败
            message = getString(R.string.setting_setLoadWeightFail);
        }
        if (flag == 2013) {//固件切片错误
            message = getString(R.string.setting_upgradePacketFail);
        }
        if (flag == 2014) {//设备固件版本是最新版本
            message = getString(R.string.toast_setting_firmwareIsLatestEdition);
        }
        return message;
    }
    
    
    /**
     * Public and static, so these flags keep their values when this activity is recreated and are
     * the same for every instance.
     */
    public static boolean isUpdating = false;
    public static boolean isDownloading = false;
    public static String pendingTip = "";
    public static boolean isConnected = false;
    
    
    /**
     * Builds the four progress dialogs, binds the views, fills the rows from the saved MotorInfo,
     * puts loading images on the rows being read, wires every row in itemLayouts to onClick, then
     * creates the presenter and starts the reads; the guide check runs last.
     */
    @Override
    protected void initViews() {
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setIcon(R.mipmap.ic_pdlg_notice_icon);
        downloadDialog.setTitle(getString(R.string.setting_dialogDownloadTitle));
        downloadDialog.setMessage(getString(R.string.setting_dialogDownloadMsg));
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        
        upgradeDialog = new ButtonProgressDialog(this);
        upgradeDialog.setIcon(R.mipmap.ic_pdlg_warm_icon);
        upgradeDialog.setTitle(getString(R.string.setting_upgradeDlgTitle));
        upgradeDialog.setMessage(getString(R.string.setting_upgradeDlgMsg));
        upgradeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        upgradeDialog.setCancelable(false);
        upgradeDialog.setButtonClick(getString(R.string.xml_comm_close), new UpgradeDialogCloseListener(this));
        
        restartDialog = new ProgressDialog(this);
        restartDialog.setIcon(R.mipmap.ic_pdlg_notice_icon);
        restartDialog.setTitle(getString(R.string.setting_restartDlgTitle));
        restartDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        restartDialog.setCancelable(false);
        restartDialog.setButton(getString(R.string.xml_comm_confirm), new RestartDialogListener(this));//确定
        
        // Same look as restartDialog (title, spinner, not cancelable), but its confirm button goes
        // to RestartConfirmDialogListener instead of RestartDialogListener.
        restartConfirmDialog = new ProgressDialog(this);
        restartConfirmDialog.setIcon(R.mipmap.ic_pdlg_notice_icon);
        restartConfirmDialog.setTitle(getString(R.string.setting_restartDlgTitle));
        restartConfirmDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        restartConfirmDialog.setCancelable(false);
        restartConfirmDialog.setButton(getString(R.string.xml_comm_confirm), new RestartConfirmDialogListener(this));//确定
        
        tvModel = (TextView) findView(R.id.tv_model);
        tvBluetoothAddress = (TextView) findView(R.id.tv_bluetoothAddress);
        tvTotalMileage = (TextView) findView(R.id.tv_totalMileage);
        tvSpeedAlarm = (TextView) findView(R.id.tv_speedAlarm);
        tvBikeWeight = (TextView) findView(R.id.tv_bikeWeight);
        tvLoadWeight = (TextView) findView(R.id.tv_loadWeight);
        tvGyroAngle = (TextView) findView(R.id.tv_gyroAngle);
        tvSignalStrength = (TextView) findView(R.id.tv_bluetoothSignalStrength);
        tvFirmwareUpgrade = (TextView) findView(R.id.tv_firmwareUpgrade);
        tvFaultDetection = (TextView) findView(R.id.tv_faultDetection);
        tvLanguage = (TextView) findView(R.id.tv_language);
        tvAppVersion = (TextView) findView(R.id.tv_appVersion);
        gifTotalMileage = (GifView) findView(R.id.gifView_totalMileage);
        gifSpeedAlarm = (GifView) findView(R.id.gifView_speedAlarm);
        gifBikeWeight = (GifView) findView(R.id.gifView_bikeWeight);
        gifLoadWeight = (GifView) findView(R.id.gifView_loadWeight);
        gifGyroAngle = (GifView) findView(R.id.gifView_gyroAngle);
        gifSignalStrength = (GifView) findView(R.id.gifView_bluetoothSignalStrength);
        gifFaultDetection = (GifView) findView(R.id.gifView_faultDetection);//故障检测
        gifTireSize = findViewById(R.id.gifView_tiresize);
        
        MotorInfo lMotorInfo = BaseApplication.getInstance().getMotorInfo();
        
        tvTireSize = (TextView) findView(R.id.tv_tiresize);
        
        //下面开始为各种东西赋值了
        tvModel.setText(UnitFormatter.showHubModel(lMotorInfo.getMotorSeries()));//电机型号
        tvBluetoothAddress.setText(lMotorInfo.getBluetoothAddress());//蓝牙地址
        
        tvBikeWeight.setText(lMotorInfo.getOverSpeedAlarm() + "");
        // The cast truncates, so a weight of 12.7 is shown as 12 followed by the kilogram unit
        // string.
        tvBikeWeight.setText((int) lMotorInfo.getBikeWeight() + getString(R.string.comm_unitE_KG));
        
        
        tvLoadWeight.setText((int) lMotorInfo.getLoadWeight() + getString(R.string.comm_unitE_KG));
        // Multiplies the circumference by 1000 and truncates toward zero: 2.25 gives 2250, while a
        // product just below a whole number, such as 2095.9999, becomes 2095.
        int circumMM = (int) (lMotorInfo.getCircumference() * 1000);
        Log.e("大圣归来", "init: " + lMotorInfo.getCircumference(), null);
        Log.e("大圣归来", "init: " + circumMM, null);
        String circumIN = ValueParser.mtoInch(circumMM);//英寸
        
        // A result of exactly "700" is shown with a "C" suffix in place of the inch unit string;
        // any other value gets the unit.
        if (circumIN.equals("700")) {
            tvTireSize.setText(circumIN + "C");
        } else {
            tvTireSize.setText(circumIN + getString(R.string.comm_unitE_INCH));
        }
        
        // An alarm of 0 means no limit and shows the no-alarm text; any other value, e.g. 25,
        // shows as 25 followed by the km/h unit string.
        if (lMotorInfo.getOverSpeedAlarm() == 0) {//无限制
            tvSpeedAlarm.setText(getString(R.string.setting_noAlarm));
        } else {
            tvSpeedAlarm.setText(lMotorInfo.getOverSpeedAlarm() + getString(R.string.comm_unitE_KM_H));
        }
        tvFirmwareUpgrade.setText(lMotorInfo.getFirmwareVersion());
        
        // Loading images start on eight rows; onClick ignores taps on the speed alarm, bike
        // weight, load weight, signal strength and fault detection rows while their image is
        // visible.
        gifTotalMileage.setGifImage(R.mipmap.gif_loading);
        gifSpeedAlarm.setGifImage(R.mipmap.gif_loading);
        gifBikeWeight.setGifImage(R.mipmap.gif_loading);
        gifLoadWeight.setGifImage(R.mipmap.gif_loading);
        gifGyroAngle.setGifImage(R.mipmap.gif_loading);
        gifSignalStrength.setGifImage(R.mipmap.gif_loading);
        gifFaultDetection.setGifImage(R.mipmap.gif_loading);
        gifTireSize.setGifImage(R.mipmap.gif_loading);
        for (int i = 0; i < itemLayouts.length; i++) {
            itemLayouts[i] = (RelativeLayout) findView(itemIds[i]);
            itemLayouts[i].setOnClickListener(this);
        }
        // Created before initSettingItems and initLanguage below, which both call presenter; the
        // field starts null, so moving this line after them would throw NullPointerException.
        presenter = new SettingPresenterImpl(this, this);
        
        initTitle(R.mipmap.ic_comm_return, getString(R.string.setting_setting));
        initSettingItems();
        //显示版本号
        tvAppVersion.setText(getVersionName(this));
        //获取系统语言
        presenter.initLanguage();
        handler = new Handler();
        
        //最后检测是否需要跳出提示框
        Intent intent = getIntent();
        // Opens the settings guide on top when the launching Intent carries extra TIP equal to
        // "yes" in any letter case; a missing extra or another value leaves the screen as is.
        if (intent != null) {
            String tip = intent.getStringExtra("TIP");
            if (tip != null && tip.equalsIgnoreCase("YES")) {
                startActivity(new Intent(this, SettingGuideActivity.class));
            }
        }
        
        
    }
    
    
    /**
     * Reads each row with a loading image, the model and the firmware version from the motor; a
     * row not read keeps the saved motor info.
     */
    private void initSettingItems() {
        presenter.readSettingItems();
    }
    
    
    SettingPresenter presenter;
    ButtonProgressDialog upgradeDialog;
    Handler handler;
    /**
     * Filled in initViews from itemIds, one layout per id in the same order.
     */
    private RelativeLayout[] itemLayouts = new RelativeLayout[15];
    
    
    @Override
    public void onClick(View view) {
        // Rows with a loading image pass the tap on only when that image is not visible; tire
        // size, restart, restore factory, firmware upgrade and language go to the presenter
        // regardless, and the model row has no case and does nothing.
        switch (view.getId()) {
            case R.id.rl_totalMileage://里程查询
                Intent lSumIntent = new Intent(this, RecordActivity.class);
                lSumIntent.putExtra("type", "sum");//查询总里程

                startActivity(lSumIntent);
                break;
            case R.id.rl_currentRecord://当前记录
                Intent lCurrentIntent = new Intent(this, RecordActivity.class);
                lCurrentIntent.putExtra("type", "current");
                startActivity(lCurrentIntent);
                break;
            case R.id.rl_tiresize:
                presenter.clickTireSize();
                
                break;
            case R.id.rl_speedAlarm://预警车速
                if (gifSpeedAlarm.getVisibility() != View.VISIBLE) {
                    presenter.clickOverSpeedAlarm();
                }
                break;
            case R.id.rl_bikeWeight://自身重量
                if (gifBikeWeight.getVisibility() != View.VISIBLE) {
                    presenter.clickBikeWeight();
                }
                break;
            case R.id.rl_loadWeight://车辆载重
                if (gifLoadWeight.getVisibility() != View.VISIBLE) {
                    presenter.clickLoadWeight();
                }
                break;
            case R.id.rl_gyroAngle://陀螺仪夹角
                startActivity(new Intent(this, GyroCorrectActivity.class));
                break;
            case R.id.rl_bluetoothSignalStrength://蓝牙信号强度
                if (gifSignalStrength.getVisibility() != View.VISIBLE) {
                    presenter.clickBluetoothSignalStrength();
                }
                break;
            
            
            
            
            case R.id.rl_restart://重启智能轮
                presenter.clickRestart();
                break;
            case R.id.rl_restoreFactory://恢复出厂设置
                presenter.clickFirmwareRepair();
                break;
            case R.id.rl_firmwareUpgrade://固件升级
                presenter.clickFirmwareUpgrade();
                break;
            case R.id.rl_faultDetection://故障检测
                if (gifFaultDetection.getVisibility() != View.VISIBLE) {
                    presenter.clickFaultDetection();
                }
                break;
            case R.id.rl_language://切换语言
                presenter.clickChangeLanguage();
                break;
            case R.id.rl_appVersioin://版本号----应用程序的版本号
                checkAppVersion();
                break;
            default:
                break;
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy. The two must stay paired, or the receiver
        // leaks or unregisterReceiver throws. It comes before setContentView, whose initViews
        // starts the reads whose signal strength it receives.
        registerBleSignalReceiver();
        setContentView(R.layout.activity_settings);
        currentActivity = this;
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBleReceiver();
    }
    
    
    /**
     * Like the other refresh callbacks below, this hands a Runnable to runOnUiThread, which runs
     * it at once when called on the UI thread and otherwise posts it to the UI thread's queue, so
     * the presenter may call these from any thread.
     */
    @Override
    public void preOperationBeforeSetParam(int paramType) {
        runOnUiThread(new PreSetParamRunnable(this, paramType));
    }
    
    
    @Override
    public void rearOperationAfterSetParam(final int paramType, final String data) {
        Log.e("SettingActivity", "rearOperationAfterSetParam: " + "进来了", null);
        runOnUiThread(new RearSetParamRunnable(this, paramType, data));
    }
    
    
    @Override
    public void refreshUI_firmware(final String firmwareVersion) {
        runOnUiThread(new FirmwareRefreshRunnable(this, firmwareVersion));
    }
    
    
    @Override
    public void refreshUI_setFileSize(final int fileSize) {
        runOnUiThread(new SetFileSizeRunnable(this, fileSize));
    }
    
    
    @Override
    public void refreshUI_startFirmwareUpgrade(int fileSize) {
        runOnUiThread(new StartFirmwareUpgradeRunnable(this, fileSize));
    }
    
    
    /**
     * sendFirmwarePackets calls this once per 19-byte write, so each write posts one Runnable to
     * the UI queue; from that caller the progress is a byte count, not a percentage.
     */
    @Override
    public void refreshUI_firmwareUpdateProgress(final int progress) {
        runOnUiThread(new FirmwareProgressRunnable(this, progress));
    }
    
    
    @Override
    public void refreshUI_firmwareUpdateFail() {
        runOnUiThread(new FirmwareUpdateFailRunnable(this));
    }
    
    
    @Override
    public void refreshUI_UpdateProgress(final int data) {
        runOnUiThread(new UpdateProgressRunnable(this, data));
    }
    
    
    @Override
    public void refreshUI_disMissDownLoadDialog() {
        runOnUiThread(new DismissDownloadDialogRunnable(this));//关闭下载进度条
    }
    
    
    @Override
    public void refreshUI_prepareRestart() {
        runOnUiThread(new PrepareRestartRunnable(this));
    }
    
    
    @Override
    public void refreshUI_restartSuccess() {
        runOnUiThread(new RestartSuccessRunnable(this));
    }
    
    
    @Override
    public void refreshUI_restartFail() {
        runOnUiThread(new RestartFailRunnable(this));
    }
    
    
    @Override
    public void refreshUI_language(final String nowLanguage) {
        runOnUiThread(new LanguageRefreshRunnable(this, nowLanguage));
    }
    
    
    @Override
    public void showProcess(final int tip) {
        
        runOnUiThread(new ShowProcessRunnable(this, tip));
        
        
    }
    
    
    @Override
    public void hideProcess() {
        runOnUiThread(new HideProcessRunnable(this));
    }
    
    
    @Override
    public void showToast(int tipCode) {//显示根据错误码显示错误信息
        // Maps the code through getToastMessage; a code it does not know gives an empty message.
        toast(getToastMessage(tipCode));
    }
    
    
    @Override
    public void showToast(int tipCode, String ex) {//显示根据错误码显示错误信息
        // Appends ex right after the mapped message with no separator, e.g. the IO-error text for
        // 2004 followed directly by ex.
        toast(getToastMessage(tipCode) + ex);
    }
    
    
    @Override
    public void showToast(String message) {//显示指定信息
        toast(message);
    }
    
    
    
    /*********************************
     ********************************** 蓝牙设置
     **********************************
     **********************************/
    
    
    private void registerBleSignalReceiver() {
        // Both actions are delivered to the same bleStateReceiver; a broadcast whose action
        // matches neither never reaches it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ble_signal_strength");
        filter.addAction("action_bluetooth_value");
        registerReceiver(bleStateReceiver, filter);
    }
    
    
    private void unregisterBleReceiver() {
        unregisterReceiver(bleStateReceiver);
    }
    
    
    //用于接收蓝牙信号强度与蓝牙数据广播
    BroadcastReceiver bleStateReceiver = new SettingBleReceiver(this);
    
    
    /**
     * 检测软件是否有更新
     */
    private void checkAppVersion() {
        LogUtils.e("mainVBNM", "inspectVersion = inspectVersion");
        // Hands the check to the TaskExecutor singleton as a CheckVersionTask holding this
        // activity.
        TaskExecutor.getInstance().addTask(new CheckVersionTask(this));
    }
    
    
}
