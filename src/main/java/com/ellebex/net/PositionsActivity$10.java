/*
 * Expired-positions callback that passes the raw response string straight to
 * storeNewLoadedExpiredPositionToDBandAddToView, with no parsing or checks here.
 */
package com.ellebex.net;

class PositionsActivity$10 implements PositionsActivity.ExpiredPositionsServerResult {

	final PositionsActivity activity;

	PositionsActivity$10(PositionsActivity positionsactivity) {
		super();
		activity = positionsactivity;
	}

	@Override
	public void onServerResult(String serverResp) {
		activity.storeNewLoadedExpiredPositionToDBandAddToView(serverResp);
	}
}
