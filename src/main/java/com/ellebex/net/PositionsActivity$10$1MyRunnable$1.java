/*
 * Runs on the UI thread after a forex positions response has been handled: it removes the loading
 * dialog and ends the pull-to-refresh state, then may restart open-position streaming.
 */
package com.ellebex.net;

import com.ellebex.net.connection.StreamerManager;

class PositionsActivity$10$1MyRunnable$1 implements Runnable {

	final PositionsActivity$10$1MyRunnable runnable;

	PositionsActivity$10$1MyRunnable$1(PositionsActivity$10$1MyRunnable runnable) {
		super();
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.callback.activity.removeLoadingDialog();
		runnable.callback.activity.setOnRefreshCompleatePullRequest();
		// Streaming is reset only when access$1700 returns 1. The assets in access$1800 are
		// dropped from StreamerManager updates before streaming restarts, and access$2000 runs
		// last.
		if (PositionsActivity.access$1700(runnable.callback.activity) == 1) {
			if (PositionsActivity.access$1800(runnable.callback.activity) != null) {
				StreamerManager.removeAssetsFromUpdate(PositionsActivity.access$1800(runnable.callback.activity));
			}
			runnable.callback.activity.startOpenPositionSreaming();
			PositionsActivity.access$2000(runnable.callback.activity);
		}
	}
}
