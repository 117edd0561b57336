/*
 * A8 is the only key sent as a set; every other key is sent as an inquire.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;

// Inquires a record (C8 total, B1 current) or clears the current one (set A8).
class SendCommandTask implements Runnable {
    private final RecordActivity activity;
    private final String key;

    SendCommandTask(RecordActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        boolean clear = "A8".equals(key);
        // For A8 the command key is 0BA8 with a set to 01; for C8 it is 0CC8 with an inquire.
        String commandKey = (clear ? "0B" : "0C") + key;
        SendCommandResult result = BluetoothLEService.sendCommandByBluetooth(commandKey, clear ? ProtocolParser.set(key, "01") : ProtocolParser.inquire(key));
        if (result.isResult()) {
            activity.handleAnswer(result.getAnswerContent());
        } else if (clear) {
            // A failed clear goes to handleRecordReply with its command key, while a failed
            // inquire only shows a toast.
            activity.handleRecordReply(commandKey, result.getErrorMessage());
        } else {
            activity.showToast(result.getErrorMessage());
        }
    }
}
