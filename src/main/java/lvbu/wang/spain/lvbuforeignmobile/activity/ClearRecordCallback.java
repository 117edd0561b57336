/*
 * The click queues a SendCommandTask with key A8 on the shared TaskExecutor, so the Bluetooth
 * exchange runs as a task and its answer returns through the RecordActivity.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.view.View;

import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;

// The title bar's "clear" on the current record.
class ClearRecordCallback implements View.OnClickListener {
    private final RecordActivity activity;

    ClearRecordCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TaskExecutor.getInstance().addTask(new SendCommandTask(activity, "A8"));
    }
}
