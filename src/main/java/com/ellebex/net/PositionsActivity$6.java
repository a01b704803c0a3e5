/*
 * Reload callback for the positions adapter. It reloads open positions through
 * loadUserOpenPositions(true, false) only when the activity's gameType is 0, 3 or 4. Any other
 * type ignores the request.
 */
package com.ellebex.net;

import com.ellebex.net.adapters.PositionsListAdapter;

class PositionsActivity$6 implements PositionsListAdapter.ReloadPositionsRequestCallback {

	final PositionsActivity activity;

	PositionsActivity$6(PositionsActivity positionsactivity) {
		super();
		activity = positionsactivity;
	}

	@Override
	public void onReloadRequest() {
		if (activity.gameType == 0 || activity.gameType == 3 || activity.gameType == 4) {
			activity.loadUserOpenPositions(true, false);
		}
	}
}
