/*
 * Processes a one-touch expired-positions response. It parses the string, and a non-empty list is
 * added to the database asynchronously, stored in DataManager's one-touch memory, and allows
 * further loading. Empty or unparsable input turns loading more off. The display refresh and the
 * UI-thread cleanup follow in every case.
 */
package com.ellebex.net;

import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.parser.PositionsParser;

import java.util.ArrayList;

class PositionsActivity$23$1MyRunnable implements Runnable {

	final String result;
	final PositionsActivity$23 callback;

	PositionsActivity$23$1MyRunnable(PositionsActivity$23 callback, String result) {
		super();
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		// Three outcomes: "" or a null or empty parse disables load-more, and only a list with at
		// least one position enables it.
		if (!result.equals("")) {
			ArrayList<Position> positions = PositionsParser.parseOneTouchExpiredPositions(result);
			if (positions != null && !positions.isEmpty()) {
				DataManager.addExpiredPositionToDBAsync(positions);
				DataManager.setOneTouchExpiredPositionsToLocalMemory(positions);
				callback.activity.positionListView.setRefreshing();
				callback.activity.allowLoadingMoreExpiredPositionsFlag(true);
			} else {
				callback.activity.allowLoadingMoreExpiredPositionsFlag(false);
			}
		} else {
			callback.activity.allowLoadingMoreExpiredPositionsFlag(false);
		}
		// Runs after the store so the display can draw on the newly stored one-touch positions.
		callback.activity.showFilteredOptionsBySotringType();
		callback.activity.runOnUiThread(new PositionsActivity$23$1MyRunnable$1(this));
	}
}
