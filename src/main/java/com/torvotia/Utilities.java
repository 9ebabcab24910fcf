package com.torvotia;

/**
 * Conversions between player positions in milliseconds, the timer labels and the seek bar's
 * percentage.
 */
public class Utilities {

	/**
	 * Timer label text: m:ss, or h:mm:ss from one hour up.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / (1000 * 60 * 60);
		long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (milliseconds % (1000 * 60)) / 1000;
		String timer = "";
		if (hours > 0) {
			timer = hours + ":" + (minutes < 10 ? "0" : "");
		}
		return timer + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * Whole percentage, 0 to 100, of the current position in the track.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		return (int) (100.0 * currentDuration / totalDuration);
	}

	/**
	 * Position in milliseconds for a seek bar percentage of the track.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
