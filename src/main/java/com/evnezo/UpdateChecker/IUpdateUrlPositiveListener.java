package com.evnezo.UpdateChecker;

/**
 * Positive-button callback of the update dialog, with the URL of the new version.
 */
public interface IUpdateUrlPositiveListener {
	void onUpdateUrlPositiveButtonClicked(int requestCode, String url);
}
