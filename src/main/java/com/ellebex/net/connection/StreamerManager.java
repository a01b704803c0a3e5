/*
 * One static polling thread serves every registered option id. addAssetsForUpdate adds ids and
 * starts the thread when none is running, removeAssetsFromUpdate drops them, and the thread stops
 * itself once the set is empty. Every update goes to the single listener registered most recently.
 */
package com.ellebex.net.connection;

import android.text.TextUtils;

import com.ellebex.net.datamng.Position;
import com.ellebex.net.parser.PositionsParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

// Asks the server for the rates of the registered option ids about once a second, while any are registered.
public class StreamerManager {

	public interface RateUpdatesListener {
		// On the streaming thread, with Positions holding optionId and rate.
		void onRateUpdates(ArrayList<Position> updates);
	}

	/**
	 * Insertion-ordered and free of duplicates: ids registered twice are asked for once, and
	 * removal by any caller removes them for all.
	 */
	private static final LinkedHashSet<String> assets = new LinkedHashSet<String>();
	private static RateUpdatesListener listener;
	/**
	 * Read and written only under the class lock together with assets, so the thread's exit and a
	 * new start cannot miss each other.
	 */
	private static boolean streaming;

	public static synchronized void addAssetsForUpdate(ArrayList<String> optionIds, RateUpdatesListener updatesListener) {
		assets.addAll(optionIds);
		listener = updatesListener;
		if (!streaming && !assets.isEmpty()) {
			streaming = true;
			new Thread(new MyStreamRunnable()).start();
		}
	}

	public static synchronized void removeAssetsFromUpdate(ArrayList<String> optionIds) {
		assets.removeAll(optionIds);
	}

	private static synchronized String nextRequest() {
		// Clearing streaming in the same locked step that sees the set empty means a later add
		// always starts a new thread. For ids 501 and 502 the request is rates?options=501,502.
		streaming = !assets.isEmpty();
		return streaming ? "rates?options=" + TextUtils.join(",", assets) : null;
	}

	private static class MyStreamRunnable implements Runnable {

		@Override
		public void run() {
			for (String request = nextRequest(); request != null; request = nextRequest()) {
				try {
					ArrayList<Position> updates = PositionsParser.parsePositions(RestResponse.get(request).getResponseString());
					if (updates != null) {
						// Called on this thread without the lock; bodies that are not a JSON array
						// are skipped.
						listener.onRateUpdates(updates);
					}
				} catch (IOException e) {
					// The next round asks again.
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
