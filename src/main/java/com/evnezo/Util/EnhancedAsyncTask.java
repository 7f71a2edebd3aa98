package com.evnezo.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnezo.mobile.R;

/**
 * AsyncTask that holds its target activity and hands it to each step. With dialogShowing a
 * progress dialog shows on the target from onPreExecute until the task ends or is cancelled.
 */
public abstract class EnhancedAsyncTask<Params, Progress, Result, Target extends Activity> extends AsyncTask<Params, Progress, Result> {

	private final Target target;
	private final boolean dialogShowing;
	private ProgressDialog progressDialog;

	public EnhancedAsyncTask(Target target, boolean dialogShowing) {
		this.target = target;
		this.dialogShowing = dialogShowing;
	}

	@Override
	protected final void onPreExecute() {
		onPreExecute(target);
	}

	@Override
	protected final Result doInBackground(Params... params) {
		return doInBackground(target, params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		dismissDialog();
		onPostExecute(target, result);
	}

	@Override
	protected final void onCancelled() {
		dismissDialog();
		onCancelled(target);
	}

	protected void onPreExecute(Target target) {
		if (dialogShowing) {
			progressDialog = ProgressDialog.show(target, null, target.getString(R.string.str_loading));
		}
	}

	protected abstract Result doInBackground(Target target, Params... params);

	protected void onPostExecute(Target target, Result result) {
	}

	protected void onCancelled(Target target) {
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
