/*
 * Runs PositionsActivity under Robolectric against a local HTTP server whose replies come from the
 * answers map. The tests cover the open list, expired paging and reloading from the database, rate
 * streaming, and Position and parser edge cases. Every path asked for is recorded in asked, so the
 * tests can count requests. DataManager and StreamerManager are static, so each loop destroys its
 * activity to unregister its streamed ids before the next game starts.
 */
package com.ellebex.net;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ellebex.net.adapters.PositionsListAdapter.PositionViewHolder;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.datamng.PositionStatus;
import com.ellebex.net.parser.PositionsParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PositionsActivityTest {

	private static final long FUTURE = 4102444800000L;
	private static final long PAST = 1764547200000L;
	private final ConcurrentHashMap<String, String> answers = new ConcurrentHashMap<String, String>();
	private final CopyOnWriteArrayList<String> asked = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is then written into serverUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// substring(1) drops the leading slash, so the keys match the paths the app appends to
			// serverUrl.
			String path = exchange.getRequestURI().toString().substring(1);
			asked.add(path);
			byte[] body = answers.getOrDefault(path, "").getBytes("UTF-8");
			// Unknown paths get 500, which makes RestResponse.get throw and sends the app down its
			// failure path; -1 sends no body when there is none.
			exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 500, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		AppConfigAndVars.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// UTC makes the formatted end dates independent of the machine's zone.
		AppConfigAndVars.configData.lable_timeZone = TimeZone.getTimeZone("UTC");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String position(String id, String entryRate, String rate, int direction, long end) {
		// Single-quoted JSON, which org.json accepts; winSum 175 and loseSum 15 are what the
		// adapter shows for a win and for a loss.
		return String.format("{'optionId':'%s','entryRate':'%s','rate':'%s','direction':%d,'amount':10000,'winSum':175,'loseSum':15,"
				+ "'endDateMillis':%d}", id, entryRate, rate, direction, end);
	}

	private static ActivityController<PositionsActivity> start(int game) {
		// setup takes the activity through create, start and resume, so onCreate's first load has
		// already been sent.
		return Robolectric.buildActivity(PositionsActivity.class, new Intent().putExtra("gameType", game)).setup();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition up to 50 times, calling PositionsScreen.runFor(100) between checks,
		// then asserts it.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			PositionsScreen.runFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String ids(PositionsActivity activity) {
		// Keeps each row's text up to the first " |", which is its option id.
		return PositionsScreen.rows(activity).replaceAll(" \\|.*", "");
	}

	// Row 0 of the list is the pull header.
	private static PositionViewHolder row(PositionsActivity activity, int index) {
		return (PositionViewHolder) activity.positionListView.getRefreshableView().getChildAt(index + 1).getTag();
	}

	@Test
	public void listsOpenPositionsAndReloadsEndedOnesForGame0Only() throws Exception {
		for (int game : new int[] {0, 1}) {
			String open = "positions?game=" + game + "&state=open";
			// 101 rises with direction 1 and wins $175. 102 rises with direction 2, so it loses
			// $15, and it has already ended, so binding it calls the reload callback.
			answers.put(open, "[" + position("101", "1.1000", "1.1010", 1, FUTURE) + "," + position("102", "1.2650", "1.2660", 2, PAST) + "]");
			ActivityController<PositionsActivity> screen = start(game);
			waitFor(() -> PositionsScreen.rows(screen.get())
					.equals("101 | 1.1010 | $175 | 01/01/2100 00:00 | off\n102 | 1.2660 | $15 | 01/12/2025 00:00 | off\n"));
			PositionsScreen.runFor(500);
			// After another half second, only game 0 should have asked for the open list more than
			// once.
			assertEquals(game == 0, Collections.frequency(asked, open) > 1);
			screen.destroy();
		}
	}

	@Test
	public void pagesExpiredPositionsUntilAnEmptyPageKeepsThemOnFailureAndInTheDatabase() throws Exception {
		String page = "positions?game=1&state=expired&page=";
		answers.put("positions?game=1&state=open", "[]");
		// The end times descend, so the merged order is 211, 212, 213.
		answers.put(page + 1, "[" + position("211", "1", "2", 1, PAST) + "," + position("212", "1", "2", 1, PAST - 1) + "]");
		answers.put(page + 2, "[" + position("213", "1", "2", 1, PAST - 2) + "]");
		answers.put(page + 3, "[]");
		PositionsActivity activity = start(1).get();
		// Memory holds no expired positions, so clicking the tab fetches page 1.
		activity.findViewById(R.id.expiredPositions).performClick();
		waitFor(() -> ids(activity).equals("211\n212\n"));
		// The three pull-ups ask for pages 2 and 3; once page 3 comes back empty, the third asks
		// for nothing, so page 4 is never requested.
		for (int i = 0; i < 3; i++) {
			activity.onPullUpToRefresh(activity.positionListView);
			waitFor(() -> !activity.isInLoadingProcess);
		}
		assertFalse(asked.contains(page + 4));
		activity.onPullDownToRefresh(activity.positionListView);
		waitFor(() -> Collections.frequency(asked, page + 1) == 2 && !activity.isInLoadingProcess);
		// With page 1 gone the pull-down fails, and the three expired positions stay in memory.
		answers.remove(page + 1);
		activity.onPullDownToRefresh(activity.positionListView);
		waitFor(() -> Collections.frequency(asked, page + 1) == 3 && !activity.isInLoadingProcess);
		assertEquals("211\n212\n213\n", ids(activity));
		// With no answers left, the new screen can only get its expired list from the database
		// rows written earlier.
		answers.clear();
		PositionsActivity next = start(1).get();
		next.findViewById(R.id.expiredPositions).performClick();
		waitFor(() -> ids(next).equals("211\n212\n213\n"));
		// A body for game 5 that is not JSON; the test only requires loading to end.
		answers.put("positions?game=5&state=expired&page=1", "x");
		PositionsActivity forex = start(5).get();
		waitFor(() -> !forex.isInLoadingProcess);
		forex.findViewById(R.id.expiredPositions).performClick();
		waitFor(() -> !forex.isInLoadingProcess);
	}

	@Test
	public void rateUpdatesSetRateBlinkPayoutRolloverProgressColourAndForexPayout() throws Exception {
		long now = System.currentTimeMillis();
		// The offset, 12 hours minus the time since midnight UTC, puts the current instant at
		// 12:00 in this zone.
		AppConfigAndVars.configData.lable_timeZone = new SimpleTimeZone((int) (43200000 - now % 86400000), "noon");
		for (int game : new int[] {0, 1, 5}) {
			// 501 ends in a minute and starts at its entry rate; 502 has direction 2 and sits
			// below its entry.
			answers.put("positions?game=" + game + "&state=open", "[" + position("501", "1.1000", "1.1000", 1, now + 60000) + ","
					+ position("502", "1.2650", "1.2610", 2, FUTURE) + "]");
			// 501 falls to 1.0990 and 502 rises from 1.2610 to 1.2640, so the test expects row 0
			// to blink red and row 1 green.
			answers.put("rates?options=501,502", "[{optionId:'501',rate:'1.0990'},{optionId:'502',rate:'1.2640'}]");
			ActivityController<PositionsActivity> screen = start(game);
			PositionsActivity activity = screen.get();
			waitFor(() -> row(activity, 0).rate.getText().equals("1.0990"));
			int red = ((ColorDrawable) row(activity, 0).animationLay.getBackground()).getColor();
			int green = ((ColorDrawable) row(activity, 1).animationLay.getBackground()).getColor();
			assertTrue(Color.red(red) > Color.green(red) && Color.green(green) > Color.red(green));
			String rows = PositionsScreen.rows(activity).replaceAll("../../.... ..:..", "date");
			if (game == 0) {
				// 501 at 1.0990 is below its entry with direction 1, a loss paying $15; 502 at
				// 1.2640 is below its entry with direction 2, a win paying $175.
				assertEquals("501 | 1.0990 | $15 | date | on\n502 | 1.2640 | $175 | date | off\n", rows);
			} else if (game == 1) {
				// Colour type 2 for the loss and 1 for the win.
				assertEquals(2, row(activity, 0).smallImageView.getProgressColorType());
				assertEquals(1, row(activity, 1).smallImageView.getProgressColorType());
			} else {
				// For forex, (1.0990 - 1.1000) x 10000 gives -10.00, and for direction 2, -(1.2640
				// - 1.2650) x 10000 gives 10.00.
				assertEquals("$-10.00 $10.00", row(activity, 0).payout.getText() + " " + row(activity, 1).payout.getText());
			}
			screen.destroy();
		}
	}

	@Test
	public void rateChangeWithoutAnEarlierRateOrUnchangedTieAndParsing() {
		// rate is absent, so it is parsed as empty.
		Position position = PositionsParser.parseOneTouchExpiredPositions("[{optionId:1,entryRate:1.5}]").get(0);
		position.setNewRateUpdate("1.5");
		// The first update moves the empty parsed rate into previousRate, giving -1.
		assertEquals(-1, position.getCurrentRateChange());
		position.setNewRateUpdate("1.50");
		// 1.50 equals 1.5 as a number, so the rate is unchanged and ties with the entry rate.
		assertEquals(0, position.getCurrentRateChange());
		assertEquals(PositionStatus.STATUS_TIE, position.getCurrentWinLossStatus(null));
		assertTrue(PositionsParser.parseSixtyBinaryExpiredPositions("[]").isEmpty());
		assertNull(PositionsParser.parseForexExpiredPositions("Service Unavailable"));
	}
}
