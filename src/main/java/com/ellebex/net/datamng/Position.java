/*
 * A position or rate update parsed from JSON, with its rates kept as strings and compared as
 * doubles. Identity is the optionId, and ordering is by end time, latest first.
 */
package com.ellebex.net.datamng;

public class Position implements Comparable<Position> {

	public String optionId;
	public String rate;
	public String entryRate;
	// 1: wins when the rate rises, 2: when it falls.
	public int direction;
	public String amount;
	public String winSum;
	public String loseSum;
	public String endDate;
	public long endDateMillis;
	public String payout;
	// As the server sent it, for the database.
	public String json;
	/**
	 * Copied from rate by setNewRateUpdate; null until the first update.
	 */
	private String previousRate;

	public void setNewRateUpdate(String newRate) {
		previousRate = rate;
		rate = newRate;
	}

	// 2 down, 1 up, 0 unchanged, -1 when there is no earlier rate.
	public int getCurrentRateChange() {
		// Right after parsing, previousRate is null; the first update copies the parsed rate,
		// which is empty when the JSON had none, so that case also gives -1.
		if (previousRate == null || previousRate.equals("")) {
			return -1;
		}
		int change = Double.compare(Double.parseDouble(rate), Double.parseDouble(previousRate));
		// Double.compare gives -1, 0 or 1, and a fall is mapped to 2; so "1.50" after "1.5" gives
		// 0.
		return change < 0 ? 2 : change;
	}

	public PositionStatus getCurrentWinLossStatus(String atRate) {
		// A null atRate means the current rate. A rate above entry wins only for direction 1, and
		// a rate below wins for any other direction: entry 1.2650 with rate 1.2640 and direction 2
		// is a win.
		int change = Double.compare(Double.parseDouble(atRate == null ? rate : atRate), Double.parseDouble(entryRate));
		if (change == 0) {
			return PositionStatus.STATUS_TIE;
		}
		return (change > 0) == (direction == 1) ? PositionStatus.STATUS_WIN : PositionStatus.STATUS_LOSE;
	}

	public void setPayoutUpdate(String payout) {
		this.payout = payout;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Position && optionId.equals(((Position) other).optionId);
	}

	@Override
	public int hashCode() {
		return optionId.hashCode();
	}

	// Latest end first.
	@Override
	public int compareTo(Position other) {
		return Long.compare(other.endDateMillis, endDateMillis);
	}
}
