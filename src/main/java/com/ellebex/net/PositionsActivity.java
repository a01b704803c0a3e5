/*
 * Loads one game type's positions from the server, keeps them in DataManager, and shows either the
 * open or the expired ones in a pull-to-refresh list, with streamed rates for the open ones. Every
 * server call goes through request, which fetches on a new thread and hands back either the body
 * or the failure on the UI thread. The radio switch sets sortingType, which decides the list
 * shown, whether rates stream and what each pull does. Pull-up pages through expired positions
 * using expiredPage and the allow-more flag. isInLoadingProcess and isLoadingOpenPositions are set
 * when a load starts and cleared by its callbacks, so overlapping loads are refused.
 */
package com.ellebex.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ellebex.net.adapters.PositionsListAdapter;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.parser.PositionsParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

// A trader's open and expired positions of one game type, with live rates on the open ones.
public class PositionsActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		RadioGroup.OnCheckedChangeListener, StreamerManager.RateUpdatesListener {

	public interface ExpiredPositionsServerResult {
		void onServerResult(String serverResp);
	}

	/**
	 * Read by the adapter to choose the payout, rollover and progress views; it is 0 when the
	 * intent has no gameType extra.
	 */
	public int gameType;
	/**
	 * True from the start of a load until its result or failure arrives; pull-up asks for nothing
	 * while it is set.
	 */
	boolean isInLoadingProcess;
	PullToRefreshListView positionListView;
	PositionsListAdapter positionsListAdapter;
	// 1: the open positions are shown, 2: the expired ones.
	private int sortingType = 1;
	/**
	 * The option ids last registered with StreamerManager, kept so that exactly these can be
	 * unregistered when the tab or the screen goes away.
	 */
	private ArrayList<String> streamedOptionIds = new ArrayList<String>();
	private ArrayList<Position> rateUpdates = new ArrayList<Position>();
	private boolean isLoadingOpenPositions;
	/**
	 * Set through allowLoadingMoreExpiredPositionsFlag; pull-up asks for another page only while
	 * it is true.
	 */
	private boolean allowLoadingMoreExpiredPositions;
	/**
	 * The last expired page that arrived; the next pull-up asks for expiredPage + 1.
	 */
	private int expiredPage;
	private ProgressDialog loadingDialog;

	static int access$1700(PositionsActivity activity) {
		return activity.sortingType;
	}

	static ArrayList<String> access$1800(PositionsActivity activity) {
		return activity.streamedOptionIds;
	}

	static void access$2000(PositionsActivity activity) {
		activity.showRateUpdates();
	}

	/**
	 * Sets isLoadingOpenPositions and returns the value it assigned.
	 */
	static boolean access$2202(PositionsActivity activity, boolean loading) {
		return activity.isLoadingOpenPositions = loading;
	}

	static ArrayList<Position> access$3400(PositionsActivity activity) {
		return activity.rateUpdates;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positions_activity);
		gameType = getIntent().getIntExtra("gameType", 0);
		positionListView = findViewById(R.id.positionListView);
		positionListView.setOnRefreshListener(this);
		// PositionsActivity$6 is the adapter's reload callback, which getView calls when an open
		// row has already ended.
		positionsListAdapter = new PositionsListAdapter(this, new PositionsActivity$6(this));
		positionListView.setAdapter(positionsListAdapter);
		((RadioGroup) findViewById(R.id.sortingSwitch)).setOnCheckedChangeListener(this);
		// DataManager.init resets the shared lists, so it has to run before anything is stored
		// into them; the runnable it is given runs on the UI thread once the kept expired rows are
		// in memory.
		DataManager.init(this, gameType, new PositionsActivity$19$1MyRefreshDataRunnable(new PositionsActivity$19(this)));
		// The first load shows the dialog, and since isReloadRequest is false it is never dropped.
		loadUserOpenPositions(false, true);
	}

	@Override
	protected void onDestroy() {
		// Unregistering lets the streaming thread stop once no ids are left.
		StreamerManager.removeAssetsFromUpdate(streamedOptionIds);
		removeLoadingDialog();
		super.onDestroy();
	}

	// The adapter's reloads are dropped while one runs.
	void loadUserOpenPositions(boolean isReloadRequest, boolean showDialog) {
		if (isReloadRequest && isLoadingOpenPositions) {
			return;
		}
		isLoadingOpenPositions = isInLoadingProcess = true;
		if (showDialog) {
			showLoadingDialog();
		}
		class MyOpenPositionsFailure implements Runnable {
			@Override
			public void run() {
				// Clearing both flags lets the next reload or pull-up start, and the list already
				// shown stays as it was.
				isLoadingOpenPositions = isInLoadingProcess = false;
				removeLoadingDialog();
				setOnRefreshCompleatePullRequest();
			}
		}
		class MyOpenPositionsResult implements ExpiredPositionsServerResult {
			@Override
			public void onServerResult(String serverResp) {
				ArrayList<Position> positions = PositionsParser.parsePositions(serverResp);
				if (positions != null) {
					DataManager.storeOpenPositionsToLocalMemory(positions);
					isLoadingOpenPositions = false;
				}
				isInLoadingProcess = false;
				showFilteredOptionsBySotringType();
				removeLoadingDialog();
				setOnRefreshCompleatePullRequest();
				// Streaming restarts only on the open tab: the old ids are unregistered first, so
				// positions no longer open stop being asked for.
				if (sortingType == 1) {
					StreamerManager.removeAssetsFromUpdate(streamedOptionIds);
					startOpenPositionSreaming();
				}
			}
		}
		// Game 5 gets PositionsActivity$10 as its result handler instead of MyOpenPositionsResult.
		request("positions?game=" + gameType + "&state=open", gameType == 5 ? new PositionsActivity$10(this) : new MyOpenPositionsResult(),
				new MyOpenPositionsFailure());
	}

	// Games 0 and 3 show the expired positions in memory only.
	void loadExpiredPositions(final int page) {
		if (gameType != 1 && gameType != 4 && gameType != 5) {
			removeLoadingDialog();
			setOnRefreshCompleatePullRequest();
			return;
		}
		isInLoadingProcess = true;
		final Runnable failure = gameType == 1 ? new PositionsActivity$20(this) : gameType == 4 ? new PositionsActivity$23(this) : new PositionsActivity$26(this);
		class MyExpiredPositionsResult implements ExpiredPositionsServerResult {
			@Override
			public void onServerResult(String serverResp) {
				// expiredPage moves only when a page arrives, so after a failed page 2 the next
				// pull-up asks for page 2 again.
				expiredPage = page;
				// Page 1 of game 1 goes to PositionsActivity$19, the handler type DataManager.init
				// was also given; other pages and games go to the per-game runnables built on the
				// failure objects.
				if (gameType == 1 && page == 1) {
					new PositionsActivity$19(PositionsActivity.this).onServerResult(serverResp);
				} else if (gameType == 1) {
					new PositionsActivity$20$1MyRunnable((PositionsActivity$20) failure, serverResp).run();
				} else if (gameType == 4) {
					new PositionsActivity$23$1MyRunnable((PositionsActivity$23) failure, serverResp).run();
				} else {
					new PositionsActivity$26$1MyRunnable((PositionsActivity$26) failure, serverResp).run();
				}
			}
		}
		request("positions?game=" + gameType + "&state=expired&page=" + page, new MyExpiredPositionsResult(), failure);
	}

	private void request(final String path, final ExpiredPositionsServerResult result, final Runnable failure) {
		// Runs twice: first on a new thread, where it fetches the body and posts itself to the UI
		// thread, then on the UI thread, where the stored response goes to result. An IOException
		// posts failure instead, so both callbacks run on the UI thread.
		class MyRequestRunnable implements Runnable {
			String response;

			@Override
			public void run() {
				if (response != null) {
					result.onServerResult(response);
					return;
				}
				try {
					response = RestResponse.get(path).getResponseString();
					runOnUiThread(this);
				} catch (IOException e) {
					runOnUiThread(failure);
				}
			}
		}
		new Thread(new MyRequestRunnable()).start();
	}

	void storeNewLoadedExpiredPositionToDBandAddToView(String serverResp) {
		isInLoadingProcess = false;
		new PositionsActivity$10$1MyRunnable(new PositionsActivity$10(this), new RestResponse(serverResp)).run();
	}

	void allowLoadingMoreExpiredPositionsFlag(boolean allow) {
		allowLoadingMoreExpiredPositions = allow;
	}

	void showFilteredOptionsBySotringType() {
		// Gives the adapter DataManager's own list for the tab; the open flag lets the adapter ask
		// for reloads of ended rows on tab 1 only.
		positionsListAdapter.setPositions(DataManager.getPositions(sortingType), sortingType == 1);
	}

	void startOpenPositionSreaming() {
		streamedOptionIds = new ArrayList<String>();
		for (Position position : DataManager.getPositions(1)) {
			streamedOptionIds.add(position.optionId);
		}
		StreamerManager.addAssetsForUpdate(streamedOptionIds, this);
	}

	@Override
	public void onRateUpdates(final ArrayList<Position> updates) {
		// Called on the streaming thread; the list is swapped in and shown on the UI thread, where
		// rateUpdates is read.
		class MyRateUpdatesRunnable implements Runnable {
			@Override
			public void run() {
				rateUpdates = updates;
				showRateUpdates();
			}
		}
		runOnUiThread(new MyRateUpdatesRunnable());
	}

	private void showRateUpdates() {
		runOnUiThread(new PositionsActivity$36(this));
	}

	// The profit or loss: the amount times the rate's move in the position's direction.
	public String forexPayoutCalc(Position position, Float rate) {
		double move = rate - Double.parseDouble(position.entryRate);
		return String.format(Locale.US, "%.2f", (position.direction == 2 ? -move : move) * Double.parseDouble(position.amount));
	}

	private void showLoadingDialog() {
		// A dialog that is already showing is reused, so nested loads open only one;
		// removeLoadingDialog nulls it, so the next call creates a new one.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		}
	}

	void removeLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	void setOnRefreshCompleatePullRequest() {
		positionListView.onRefreshComplete();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than expiredPositions selects the open tab.
		sortingType = checkedId == R.id.expiredPositions ? 2 : 1;
		if (sortingType == 1) {
			startOpenPositionSreaming();
		} else {
			// Leaving the open tab stops its rate requests. Page 1 is fetched only when memory
			// holds no expired positions; otherwise the kept ones are shown.
			StreamerManager.removeAssetsFromUpdate(streamedOptionIds);
			if (DataManager.getPositions(2).isEmpty()) {
				showLoadingDialog();
				loadExpiredPositions(1);
			}
		}
		// Posted to the list view, so it runs after this switch handling has finished.
		positionListView.post(new PositionsActivity$6$1MyRefreshDataRunnable(new PositionsActivity$6(this)));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The open tab reloads without the dialog; the expired tab starts again from page 1.
		if (sortingType == 1) {
			loadUserOpenPositions(false, false);
		} else {
			loadExpiredPositions(1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// In every other case the pull is completed at once, so the indicator is released.
		if (sortingType == 2 && allowLoadingMoreExpiredPositions && !isInLoadingProcess) {
			loadExpiredPositions(expiredPage + 1);
		} else {
			setOnRefreshCompleatePullRequest();
		}
	}
}
