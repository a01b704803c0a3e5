/*
 * Expired-positions callback that wraps the result string in PositionsActivity$19$1MyRunnable and
 * invokes it through the run() method of a new Thread.
 */
package com.ellebex.net;

class PositionsActivity$19 implements PositionsActivity.ExpiredPositionsServerResult {

	final PositionsActivity activity;

	PositionsActivity$19(PositionsActivity positionsactivity) {
		super();
		activity = positionsactivity;
	}

	@Override
	public void onServerResult(String result) {
		new Thread(new PositionsActivity$19$1MyRunnable(this, result)).run();
	}
}
