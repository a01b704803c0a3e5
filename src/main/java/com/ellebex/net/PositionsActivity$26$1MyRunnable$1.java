/*
 * UI-thread end of the forex expired-positions load: resets isInLoadingProcess, removes the
 * loading dialog and ends the pull-to-refresh state.
 */
package com.ellebex.net;

class PositionsActivity$26$1MyRunnable$1 implements Runnable {

	final PositionsActivity$26$1MyRunnable runnable;

	PositionsActivity$26$1MyRunnable$1(PositionsActivity$26$1MyRunnable runnable) {
		super();
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.callback.activity.isInLoadingProcess = false;
		runnable.callback.activity.removeLoadingDialog();
		runnable.callback.activity.setOnRefreshCompleatePullRequest();
	}
}
