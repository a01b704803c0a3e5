/*
 * Updates the rate-dependent parts of the visible position rows in place, without rebuilding the
 * adapter. Each visible row's position is matched by optionId against the activity's access$3400
 * list. The new rate is written into the row's view holder, the row blinks in a color chosen by
 * the rate-change code, and the payout text is set from the win/loss status. Further steps depend
 * on gameType: a progress color for type 1, a rollover button for types 0 and 3, and a
 * recalculated forex payout for type 5. It reads and changes views, so it must run on the UI
 * thread.
 */
package com.ellebex.net;

import android.view.View;
import android.widget.ListView;

import com.ellebex.net.adapters.PositionsListAdapter;
import com.ellebex.net.animation.AnimationManager;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.datamng.PositionStatus;

import java.util.Calendar;

class PositionsActivity$36
    implements Runnable
{

    final PositionsActivity activity;

    PositionsActivity$36(PositionsActivity positionsactivity)
    {
        super();
        activity = positionsactivity;
    }

    @Override
    public void run()
    {
        // An empty adapter skips all work, so no row lookups are made before any data is loaded.
        if(!activity.positionsListAdapter.isEmpty())
        {
            ListView listView = activity.positionListView.getRefreshableView();
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // y walks the visible positions from first to last inclusive; for example, first=3 and
            // last=7 visit five values.
            int y = first;
            while(y <= last) 
            {
                // Only values of y below the adapter's count are looked up; the rest are passed
                // over without any work.
                if(y < activity.positionsListAdapter.getCount())
            	{
	                // The data item is read at y + 1 and its view at (y + 1) - first, using the
	                // same offset. For example, first=3 and y=4 read item 5 and child 2.
	                Position position = (Position)listView.getItemAtPosition(y + 1);
	                if(position != null)
	                {
	                	// Every entry in access$3400 is compared, so a row that matches several
	                	// entries by optionId is updated once for each match.
	                	for (int k=0; k < PositionsActivity.access$3400(activity).size(); k++)
	                	{
	                		Position loadedPosition = PositionsActivity.access$3400(activity).get(k);
		                    // optionId is the key that joins a loaded rate to a row; null entries
		                    // are skipped.
		                    if(loadedPosition != null && loadedPosition.optionId.equals(position.optionId))
		                    {
		                        // A null child means the view is not a current child of the list,
		                        // so that row is left alone.
		                        View view = listView.getChildAt((y + 1) - first);
		                        if(view != null)
		                        {
		                            // The view's tag holds its
		                            // PositionsListAdapter.PositionViewHolder; a view with no tag
		                            // is skipped.
		                            PositionsListAdapter.PositionViewHolder viewHolder = (PositionsListAdapter.PositionViewHolder)view.getTag();
		                            if(viewHolder != null)
		                            {
		                                viewHolder.rate.setText(loadedPosition.rate);
		                                // The position receives the new rate before its change
		                                // code and win/loss status are read below.
		                                position.setNewRateUpdate(loadedPosition.rate);
		                                int rateChange = position.getCurrentRateChange();
		                                // Change code 2 blinks red, and 1 or 0 blinks green; any
		                                // other value shows no blink.
		                                if(rateChange == 2)
		                                    AnimationManager.startRateBlinkAnimation(activity, viewHolder.animationLay, AppConfigAndVars.RED_BLINK_COLOR);
		                                else
		                                if(rateChange == 1 || rateChange == 0)
		                                    AnimationManager.startRateBlinkAnimation(activity, viewHolder.animationLay, AppConfigAndVars.GREEN_BLINK_COLOR);
		                                // Payout text is winSum for a win, loseSum for a loss, and
		                                // "0" for anything else (a tie included), each with the
		                                // customer currency sign in front.
		                                PositionStatus status = position.getCurrentWinLossStatus(null);
		                                if(status == PositionStatus.STATUS_WIN)
		                                    viewHolder.payout.setText(DataManager.getCustomerCurrencySign() + position.winSum);
		                                else
		                                if(status == PositionStatus.STATUS_LOSE)
		                                    viewHolder.payout.setText(DataManager.getCustomerCurrencySign() + position.loseSum);
		                                else
		                                    viewHolder.payout.setText(DataManager.getCustomerCurrencySign() + "0");
		                                // For gameType 1 the small progress view gets color type
		                                // 1, 2 or 3 for a win, loss or tie; any other status
		                                // leaves it unchanged.
		                                if(activity.gameType == 1)
		                                    if(status == PositionStatus.STATUS_WIN)
		                                        viewHolder.smallImageView.setProgressColorType(1);
		                                    else
		                                    if(status == PositionStatus.STATUS_LOSE)
		                                        viewHolder.smallImageView.setProgressColorType(2);
		                                    else
		                                    if(status == PositionStatus.STATUS_TIE)
		                                        viewHolder.smallImageView.setProgressColorType(3);
		                                if(activity.gameType == 0 || activity.gameType == 3)
		                                {
		                                    // Rollover is only possible for losing positions expiring today
		                                    Calendar calendar = Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC);
		                                    // The zone is switched to the configured label zone
		                                    // before today's day and year are read, so "today" is
		                                    // judged in that zone.
		                                    calendar.setTimeZone(AppConfigAndVars.configData.lable_timeZone);
		                                    // Day of year and year must both match, so the same
		                                    // day in another year fails.
		                                    int day = calendar.get(Calendar.DAY_OF_YEAR);
		                                    int year = calendar.get(Calendar.YEAR);
		                                    // The same calendar, still in that zone, is moved to
		                                    // the position's end time, so both dates are compared
		                                    // in one zone.
		                                    calendar.setTimeInMillis(position.endDateMillis);
		                                    if(calendar.get(Calendar.DAY_OF_YEAR) == day && calendar.get(Calendar.YEAR) == year && status == PositionStatus.STATUS_LOSE)
		                                    {
		                                        viewHolder.buttonRollover.setEnabled(true);
		                                    } else
		                                    {
		                                        viewHolder.buttonRollover.setEnabled(false);
		                                    }
		                                }
		                                // For gameType 5 the payout is recalculated from the new
		                                // rate and saved on the position, replacing the
		                                // status-based payout text set above.
		                                if(activity.gameType == 5)
		                                {
		                                    // loadedPosition.rate must parse as a float here; a
		                                    // non-numeric rate makes Float.valueOf throw a
		                                    // NumberFormatException.
		                                    String payout = activity.forexPayoutCalc(position, Float.valueOf(loadedPosition.rate));
		                                    viewHolder.expirationDate.setText(position.endDate);
		                                    position.setPayoutUpdate(payout);
		                                    viewHolder.payout.setText(DataManager.getCustomerCurrencySign() + payout);
		                                }
		                            }
		                        }
		                    }
		                }
	                }
                }
                // y advances on every path, including skipped rows, so the loop ends once it
                // passes last.
                y++;
            }
        }
    }
}
