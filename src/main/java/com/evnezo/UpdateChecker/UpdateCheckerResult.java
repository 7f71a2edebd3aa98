package com.evnezo.UpdateChecker;

/**
 * Answer of UpdateChecker: a newer version with the URL to get it, or no update.
 */
public interface UpdateCheckerResult {
	void returnUpdatable(String update_url);

	void returnPassUpdate();
}
