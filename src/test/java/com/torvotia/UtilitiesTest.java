/*
 * Checks the timer and percentage conversions at their edges, for example 3599999 ms truncating to
 * 59:59 while 3600000 gains an hour field.
 */
package com.torvotia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
	private final Utilities utils = new Utilities();

	@Test
	public void timerLabelsAndPercentages() {
		assertEquals("0:05", utils.milliSecondsToTimer(5000));
		assertEquals("1:05", utils.milliSecondsToTimer(65000));
		assertEquals("59:59", utils.milliSecondsToTimer(3599999));
		assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
		assertEquals(0, utils.getProgressPercentage(0, 70000));
		// 23333 / 70000 is 33.33 percent, cut down to 33.
		assertEquals(33, utils.getProgressPercentage(23333, 70000));
		assertEquals(100, utils.getProgressPercentage(70000, 70000));
		assertEquals(35000, utils.progressToTimer(50, 70000));
		assertEquals(3725000, utils.progressToTimer(100, 3725000));
	}
}
