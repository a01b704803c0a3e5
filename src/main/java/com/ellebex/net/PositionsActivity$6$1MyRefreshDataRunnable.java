/*
 * Runnable holding a PositionsActivity$6 callback; its run only calls
 * showFilteredOptionsBySotringType to re-apply the activity's sorted display.
 */
package com.ellebex.net;

class PositionsActivity$6$1MyRefreshDataRunnable implements Runnable {

	final PositionsActivity$6 callback;

	PositionsActivity$6$1MyRefreshDataRunnable(PositionsActivity$6 callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.showFilteredOptionsBySotringType();
	}
}
