/*
 * Bundles an action code and its value so that one Runnable type can queue any presenter action;
 * run just calls presenter.run on the executing thread.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.presenter;

// Runs one of the presenter's actions on the task thread.
class PresenterTask implements Runnable {
    private final SettingPresenterImpl presenter;
    private final int action;
    private final int value;

    PresenterTask(SettingPresenterImpl presenter, int action, int value) {
        this.presenter = presenter;
        this.action = action;
        this.value = value;
    }

    @Override
    public void run() {
        presenter.run(action, value);
    }
}
