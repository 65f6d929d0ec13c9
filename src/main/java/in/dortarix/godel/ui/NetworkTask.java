/*
 * Runs a subclass's doInBackground on an AsyncTask worker thread and delivers the outcome on the
 * main thread. A returned value goes to onPostExecute. Any Exception is caught, logged and shown
 * as a "No Internet" alert whose text comes from setMessage. Dismissing that alert calls
 * onAlertDismiss, so subclasses react by overriding the no-op hooks.
 */
package in.dortarix.godel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import in.dortarix.godel.util.DortarixLogger;

public abstract class
        NetworkTask<Params, Progress, Result> {

    private static final String TAG = NetworkTask.class.getName();
    /**
     * Built once from the constructor's context and reused for every error alert.
     */
    private final AlertDialog.Builder dialogBuilder;
    private String message;

    public NetworkTask(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
    }

    /**
     * The alert text is getMessage(), which stays null unless setMessage was called. The OK
     * handler is empty, but the click still closes the alert, and the dismiss listener then calls
     * onAlertDismiss.
     */
    protected void onError(Exception ex) {
        dialogBuilder.setMessage(getMessage())
                .setTitle("No Internet")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                onAlertDismiss(dialogInterface);
            }
        });
    }

    protected void onAlertDismiss(DialogInterface dialogInterface) {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Each call builds a new AsyncTask, so one NetworkTask can run more than once. Only Exception
     * is caught, so an Error from doInBackground is not wrapped.
     */
    public void execute(Params... params) {
        new AsyncTask<Params, Progress, AsyncTaskResult<Result>>() {
            @Override
            protected AsyncTaskResult<Result> doInBackground(Params... params) {
                try {
                    return new AsyncTaskResult<Result>(NetworkTask.this.doInBackground(params));
                } catch (Exception ex) {
                    DortarixLogger.trackAndLogException(TAG, "Exception while executing network task " + ex.getMessage(), ex);
                    return new AsyncTaskResult<Result>(ex);
                }
            }

            @Override
            protected void onPostExecute(AsyncTaskResult<Result> asyncTaskResult) {
                deliverResult(asyncTaskResult);
            }

            protected void deliverResult(AsyncTaskResult<Result> result) {
                // The error is checked first. A null result with no error counts as success and
                // reaches onPostExecute as null.
                if (result.getError() != null) {
                    onError(result.getError());
                } else {
                    NetworkTask.this.onPostExecute(result.getResult());
                }
            }
        }.execute(params);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds either a result or an error, depending on which constructor built it; the other field
     * stays null.
     */
    public class AsyncTaskResult<T> {

        private T result;
        private Exception error;

        public T getResult() {
            return result;
        }

        public Exception getError() {
            return error;
        }

        public AsyncTaskResult(T result) {
            this.result = result;
        }

        public AsyncTaskResult(Exception ex) {
            this.error = ex;
        }
    }

}
