/*
 * Runs PositionsActivity under Robolectric and prints its list rows to standard output for about
 * six seconds, printing again each time they change. The "game" system property picks the game
 * type, and "list" set to "expired" clicks the expired view first. runFor advances the main
 * looper, and rows reads each visible row's holder.
 */
package com.ellebex.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ellebex.net.adapters.PositionsListAdapter.PositionViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

// The README's start, not a test.
@RunWith(RobolectricTestRunner.class)
public class PositionsScreen {

	@Test
	public void show() throws InterruptedException {
		// A missing property gives 0, and a non-numeric one throws NumberFormatException.
		Intent intent = new Intent().putExtra("gameType", Integer.parseInt(System.getProperty("game", "0")));
		ActivityController<PositionsActivity> screen = Robolectric.buildActivity(PositionsActivity.class, intent).setup();
		if ("expired".equals(System.getProperty("list"))) {
			screen.get().findViewById(R.id.expiredPositions).performClick();
		}
		String shown = "";
		// Sixty passes of 100 ms each.
		for (int i = 0; i < 60; i++) {
			runFor(100);
			if (!rows(screen.get()).equals(shown)) {
				shown = rows(screen.get());
				System.out.print("---\n" + shown);
			}
		}
		screen.destroy();
	}

	static void runFor(long millis) throws InterruptedException {
		// Works in 10 ms steps, so 15 ms runs two steps.
		for (long ran = 0; ran < millis; ran += 10) {
			// The real sleep lets background threads progress, while idleFor runs the main-looper
			// tasks due in the same span.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	static String rows(PositionsActivity activity) {
		ListView list = activity.positionListView.getRefreshableView();
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a PositionViewHolder tag are skipped.
			if (list.getChildAt(i).getTag() instanceof PositionViewHolder) {
				PositionViewHolder row = (PositionViewHolder) list.getChildAt(i).getTag();
				rows += row.optionId.getText() + " | " + row.rate.getText() + " | " + row.payout.getText() + " | " + row.expirationDate.getText()
						+ (row.buttonRollover.isEnabled() ? " | on\n" : " | off\n");
			}
		}
		return rows;
	}
}
