/*
 * Runnable that resets the activity's loading state: clears isInLoadingProcess, removes the
 * loading dialog and ends pull-to-refresh.
 */
package com.ellebex.net;

class PositionsActivity$26
    implements Runnable
{

    final PositionsActivity activity;

    PositionsActivity$26(PositionsActivity positionsactivity)
    {
        super();
        activity = positionsactivity;
    }

    @Override
    public void run()
    {
			activity.isInLoadingProcess = false;
			activity.removeLoadingDialog();
			activity.setOnRefreshCompleatePullRequest();
    }
}
