/*
 * Binds each Position of the list given to setPositions to a row, reusing rows through a
 * PositionViewHolder kept in the view's tag. The activity supplies the game type and the forex
 * payout, and the callback is how an ended open row asks the activity to reload.
 */
package com.ellebex.net.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ellebex.net.PositionsActivity;
import com.ellebex.net.R;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.datamng.PositionStatus;
import com.ellebex.net.views.SmallProgressView;

import java.util.ArrayList;

public class PositionsListAdapter extends BaseAdapter {

	public interface ReloadPositionsRequestCallback {
		void onReloadRequest();
	}

	public static class PositionViewHolder {
		public TextView optionId;
		public TextView rate;
		public TextView payout;
		public TextView expirationDate;
		public View animationLay;
		public Button buttonRollover;
		public SmallProgressView smallImageView;
	}

	private final PositionsActivity activity;
	private final ReloadPositionsRequestCallback reloadCallback;
	private ArrayList<Position> positions = new ArrayList<Position>();
	/**
	 * True when the rows are open positions; only then do ended rows trigger reloads.
	 */
	private boolean open;

	public PositionsListAdapter(PositionsActivity activity, ReloadPositionsRequestCallback reloadCallback) {
		this.activity = activity;
		this.reloadCallback = reloadCallback;
	}

	public void setPositions(ArrayList<Position> positions, boolean open) {
		// The list is kept by reference, so changes DataManager makes to it show after the next
		// notifyDataSetChanged.
		this.positions = positions;
		this.open = open;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int index) {
		return positions.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.position_row, parent, false);
			PositionViewHolder holder = new PositionViewHolder();
			holder.optionId = view.findViewById(R.id.optionId);
			holder.rate = view.findViewById(R.id.rate);
			holder.payout = view.findViewById(R.id.payout);
			holder.expirationDate = view.findViewById(R.id.expirationDate);
			// The whole row serves as animationLay.
			holder.animationLay = view;
			holder.buttonRollover = view.findViewById(R.id.buttonRollover);
			holder.smallImageView = view.findViewById(R.id.smallImageView);
			view.setTag(holder);
		}
		PositionViewHolder holder = (PositionViewHolder) view.getTag();
		Position position = positions.get(index);
		// The status compares the row's current rate with its entry rate; a tie pays "0".
		PositionStatus status = position.getCurrentWinLossStatus(null);
		String payout = status == PositionStatus.STATUS_WIN ? position.winSum : status == PositionStatus.STATUS_LOSE ? position.loseSum : "0";
		// Game 5 replaces the fixed sums with the amount-based result at the shown rate.
		if (activity.gameType == 5) {
			payout = activity.forexPayoutCalc(position, Float.valueOf(position.rate));
		}
		holder.optionId.setText(position.optionId);
		holder.rate.setText(position.rate);
		holder.payout.setText(DataManager.getCustomerCurrencySign() + payout);
		holder.expirationDate.setText(position.endDate);
		holder.smallImageView.setVisibility(activity.gameType == 1 ? View.VISIBLE : View.GONE);
		// Ordinal plus one gives 1 for a win, 2 for a loss and 3 for a tie, leaving 0 as
		// SmallProgressView's value before any result.
		holder.smallImageView.setProgressColorType(status.ordinal() + 1);
		// Rollover is visible for games 0 and 3 but is never enabled here.
		holder.buttonRollover.setVisibility(activity.gameType == 0 || activity.gameType == 3 ? View.VISIBLE : View.GONE);
		holder.buttonRollover.setEnabled(false);
		// This runs on every bind of an ended open row, so a single row can call the callback many
		// times.
		if (open && position.endDateMillis < System.currentTimeMillis()) {
			reloadCallback.onReloadRequest();
		}
		return view;
	}
}
