/*
 * Turns server JSON arrays into Position lists for open, expired and rate responses; the three
 * game-named methods all share parsePositions.
 */
package com.ellebex.net.parser;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PositionsParser {

	public static ArrayList<Position> parseSixtyBinaryExpiredPositions(String json) {
		return parsePositions(json);
	}

	public static ArrayList<Position> parseOneTouchExpiredPositions(String json) {
		return parsePositions(json);
	}

	public static ArrayList<Position> parseForexExpiredPositions(String json) {
		return parsePositions(json);
	}

	// A JSON array of positions (or of rate updates) to a list; null for text that is not one.
	public static ArrayList<Position> parsePositions(String json) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe and this runs
		// on the streaming, database and UI threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		dateFormat.setTimeZone(AppConfigAndVars.configData.lable_timeZone);
		ArrayList<Position> positions = new ArrayList<Position>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Position position = new Position();
				// optionId is required, so an element without it makes the whole result null.
				// Absent fields default to empty strings, direction 0 and endDateMillis 0, and
				// numbers become text, so amount 10000 becomes "10000".
				position.optionId = object.getString("optionId");
				position.rate = object.optString("rate");
				position.entryRate = object.optString("entryRate");
				position.direction = object.optInt("direction");
				position.amount = object.optString("amount");
				position.winSum = object.optString("winSum");
				position.loseSum = object.optString("loseSum");
				position.endDateMillis = object.optLong("endDateMillis");
				// Formatted in the configured label zone as day/month/year hours:minutes.
				position.endDate = dateFormat.format(new Date(position.endDateMillis));
				// The object's own JSON, which is written to the database and parsed again by
				// DataManager.init.
				position.json = object.toString();
				positions.add(position);
			}
		} catch (JSONException e) {
			// Null, not an empty list, marks text that is not a JSON array, such as "Service
			// Unavailable"; "[]" gives an empty list.
			return null;
		}
		return positions;
	}
}
