/*
 * Runnable holding a PositionsActivity$19 callback; its run only re-applies the activity's display
 * through showFilteredOptionsBySotringType.
 */
package com.ellebex.net;

class PositionsActivity$19$1MyRefreshDataRunnable implements Runnable {

	final PositionsActivity$19 callback;

	PositionsActivity$19$1MyRefreshDataRunnable(PositionsActivity$19 callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.showFilteredOptionsBySotringType();
	}
}
