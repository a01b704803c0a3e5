/*
 * The result of a position at a rate compared with its entry rate.
 */
package com.ellebex.net.datamng;

// In the order of the progress colour types 1, 2 and 3.
public enum PositionStatus {
	STATUS_WIN, STATUS_LOSE, STATUS_TIE
}
