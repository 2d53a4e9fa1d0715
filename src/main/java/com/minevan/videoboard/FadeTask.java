/*
 * Fades a VideoButton's volume from full to silent over owner.softStopLength seconds on a
 * background thread, then stops its playback. The constructor records the playback position where
 * the fade begins. runFade repeatedly samples the video position, turns it into owner.maxVolume
 * through updateFade, and pushes the result to the media player. When the loop ends, onPostExecute
 * runs finishFade on the UI thread to stop playback and restore full volume. Setting stopRequested
 * ends the loop early.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;

class FadeTask extends AsyncTask<Void, Integer, String> {
	boolean stopRequested = false;
	int currentPosition = -1;
	boolean paused = false;
	double timeValue = 0;
	double timeValueTo = 100000;
	int timeInterval = 10;
	int startPosition = 0;
	private VideoButton owner;

	void updateFade() {
		// Fraction of the fade still left, counted from playback progress rather than wall time:
		// with softStopLength 2, startPosition 5000 and currentPosition 6000, the result is (2 -
		// 1.0) / 2 = 0.5.
		owner.maxVolume = ((float) owner.softStopLength - ((currentPosition - startPosition) / 1000.0f)) / (float) owner.softStopLength;
		// Clamped to 0..1 because a position past the end, or before startPosition after a seek
		// back, falls outside that range.
		if (owner.maxVolume < 0)
			owner.maxVolume = 0;
		if (owner.maxVolume > 1.0f)
			owner.maxVolume = 1.0f;

	}

	protected String runFade(Void... params) {
		double elapsed = 0;

		try {

			// elapsed only sums the sleep intervals and ignores the time the loop body takes, so
			// the real fade can run longer than softStopLength seconds.
			while (elapsed < owner.softStopLength && !stopRequested) {
				currentPosition = owner.videoView.getCurrentPosition();
				updateFade();
				owner.updateVolume();
				try {
					owner.mediaPlayer.setVolume(owner.volumeLeft,
							owner.volumeRight);
				} catch (Exception ex) {
				}
				// softStopLength is in seconds and positions are in milliseconds, so the limit is
				// scaled by 1000.
				if (currentPosition > startPosition + owner.softStopLength
						* 1000)
					break;
				SystemClock.sleep(timeInterval);
				elapsed += timeInterval / 1000.0;
			}
		} catch (Exception ex) {
		}

		return null;
	}

	protected void updateProgress(Integer... values) {

	}

	protected void finishFade(String status) {
		try {
			timeValue = 0;
			timeValueTo = 100000;
			// Playback stops even when the loop ended through stopRequested. maxVolume is reset
			// afterwards so the next playback starts at full volume.
			owner.stopPlayback();
			owner.maxVolume = 1.0f;

		} catch (Exception ex) {
		}

	}

	public FadeTask(VideoButton owner) {
		this.owner = owner;
		timeInterval = MainActivity.timerIntervalMs;
		// Captured at construction, so the fade is measured from this position and not from the
		// moment the task starts executing.
		startPosition = owner.videoView.getCurrentPosition();
	}

	@Override
	protected String doInBackground(Void... progress) {
		return runFade(progress);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}

	@Override
	protected void onPostExecute(String status) {
		finishFade(status);
	}

	@Override
	protected void onPreExecute() {

	}
}
