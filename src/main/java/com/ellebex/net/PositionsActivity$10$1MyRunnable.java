/*
 * Parses a forex positions response and stores the list as the open forex positions in
 * DataManager. It then refreshes the sorted display and posts the dialog and refresh cleanup to
 * the UI thread through PositionsActivity$10$1MyRunnable$1.
 */
package com.ellebex.net;

import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.parser.PositionsParser;

import java.util.ArrayList;

class PositionsActivity$10$1MyRunnable implements Runnable {

	final RestResponse response;
	final PositionsActivity$10 callback;

	PositionsActivity$10$1MyRunnable(PositionsActivity$10 callback, RestResponse response) {
		super();
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		ArrayList<Position> positions = PositionsParser.parseForexExpiredPositions(response.getResponseString());
		// A null parse leaves the stored positions and the access$2202 flag unchanged, but the
		// display refresh and cleanup below still run.
		if (positions != null) {
			DataManager.storeOpenForexPositionsToLocalMemory(positions);
			PositionsActivity.access$2202(callback.activity, false);
		}
		callback.activity.showFilteredOptionsBySotringType();
		// The cleanup touches views, so it goes through runOnUiThread.
		callback.activity.runOnUiThread(new PositionsActivity$10$1MyRunnable$1(this));
	}
}
