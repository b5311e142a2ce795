/*
 * Runs one of two UI actions selected by kind and casts target to match. Kind 0 refreshes the main
 * input screen through a MainInputPresenter. Any other value treats target as a MainActivity,
 * posts an error task and shows a connect-progress dialog.
 */
package app.device.input;

import android.app.ProgressDialog;

import com.valnenor.devicescreen.R;
import com.valnenor.devicescreen.view.activity.MainActivity;
import com.valnenor.devicescreen.view.activity.MainInputDeviceActivity;

import app.view.MainInputView;
import tasks.ShowErrorTask;

public final class UiTaskRunnable implements Runnable {
    /**
     * The value 0 selects the presenter refresh and every other value selects the MainActivity
     * branch, so target must agree with kind or run throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public UiTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MainInputPresenter inputPresenter = (MainInputPresenter) target;
                MainInputView inputView = inputPresenter.view;
                // When the presenter's view is null, nothing is refreshed.
                if (null != inputView) {
                    ((MainInputDeviceActivity) inputView).refreshView();
                }
                return;
            default:
                MainActivity activity = (MainActivity) target;

                // runOnUiThread executes immediately when already on the UI thread, so in that
                // case the error task runs before the dialog is built.
                activity.runOnUiThread(new ShowErrorTask(activity));

                //显示进度框
                activity.progressDialog = new ProgressDialog(activity);
                // Each run replaces the activity's dialog field, and setCancelable(true) lets the
                // user dismiss the dialog with back.
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.setMessage(activity.getString(R.string.onStartConnectDevice));
                activity.progressDialog.show();
                return;
        }
    }
}
