/*
 * Tracks a VideoButton's playback in a background loop that wakes every intervalMs, shaping
 * MediaPlayer volume with fades and ping-pong panning. Each pass publishes 1 to refresh the time
 * labels and seek bar once player.achievedPosition is non-negative, or 0 when a cropped clip
 * passes its end, after which the loop returns. startTime and endTime come from the crop range or
 * the whole media in the constructor. The loop also ends when stopped is set or, for non-stream
 * media, when elapsed passes mediaLength by two seconds; resetPlayback then restores elapsed,
 * remaining and full volume.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

class PlaybackTimerTask extends AsyncTask<Void, Integer, String> {
	
	private VideoButton player = null;

	boolean stopped = false;
	
	/**
	 * position is in milliseconds; elapsed, remaining, played, startTime and endTime in seconds.
	 * remaining starts high so no fade-out applies before it is computed.
	 */
	double elapsed = 0, position = -1, remaining = 100000, played = 0, startTime = 0, endTime = 0;
	
	int intervalMs = 10;
	
	int spare = 0;
	
	/**
	 * Picks the branch taken in updateProgress when the crop end is reached.
	 */
	boolean stopping = false;
	
	/**
	 * Mode 0 fades in by played/fadeInLength, any other mode fades out by remaining/fadeOutLength,
	 * clamped to 0..1; for example played 1.5 with fadeInLength 3 gives 0.5.
	 */
	void adjustVolume(int mode) {
		if (mode == 0) {
			player.maxVolume = (float)played/(float)player.fadeInLength;
		} else {
			player.maxVolume = (float)remaining/(float)player.fadeOutLength;
		}
		
		if (player.maxVolume < 0) {
			player.maxVolume = 0;
		}
		
		if (player.maxVolume > 1) {
			player.maxVolume = 1;
		}
		player.updateVolume();
	}
	
	/**
	 * The sine term swings between -90 and 90 as elapsed cycles through pingPongPeriod; the offset
	 * is taken relative to -balance and set to 90 or -90 once balance plus offset leaves that
	 * range.
	 */
	void pingPongBalance() {		
		
		player.angleOffset = -player.balance + (float)Math.sin((float)elapsed % (float)player.pingPongPeriod / (float)player.pingPongPeriod * 0.017444444444444446 * 360.0) * 90.0f;

	    if (player.balance + player.angleOffset > 90) {
	        player.angleOffset = 90;
	    }
	    if (player.balance + player.angleOffset < -90) {
	        player.angleOffset = -90;
	    }
	    player.updateVolume();
	}
	
	/**
	 * Turns seconds into h:mm:ss, or m:ss under an hour; 3725.5 gives hours 1, minutes 2, seconds
	 * 5, and minutes gain a leading zero to give 1:02:05, while 75 gives 1:15.
	 */
	String formatTime(double time) {
		int hours = 0, minutes = 0, seconds = 0, milliseconds = 0;
		String sHours = "", sMinutes = "", sSeconds = "", sMilliseconds = "";
		String result = "0";
		
		try {
			hours = (int) (time/3600);
			minutes = (int)(time - hours * 3600)/60;
			seconds = (int)(time - hours * 3600 - minutes * 60);
			milliseconds = (int)((time - hours * 3600 - minutes * 60 - seconds) * 1000);			
			
			sHours = (hours > 0) ? String.valueOf(hours) + ":" : "";
			sMinutes = (minutes >= 0) ? String.valueOf(minutes) + ":" : "";				
			
			if (sMinutes.length()==2 && hours>0) {
				sMinutes = "0" + sMinutes;
			}				
						
			sSeconds = "00" + String.valueOf(seconds);
			sSeconds = sSeconds.substring(sSeconds.length() - 2);
			
			sMilliseconds = "000" + String.valueOf(milliseconds);
					
			if (milliseconds > 0) {
				sMilliseconds = sMilliseconds.substring(sMilliseconds.length() - 3);						
			}
			
			result = sHours + sMinutes + sSeconds;
		} catch (Exception ex) {
			
		}			
	
		return result;
		
	}
	
    protected String runTimer(Void... params) {   	   	
    		
    	try {		    	

    		elapsed = 0;
    		
    		remaining = 100000;
    		
    		played = 0;
    		
    		boolean faceRecognized = false;
    		
    		while (!stopped) {
    			try			    			
    			{			    				
    				// Non-stream media reads from MediaPlayer, YouTube streams from the web
    				// player; other streams keep the last position.
    				if (!player.isStreamUrl()) {
	    				try {
	    					position = player.mediaPlayer.getCurrentPosition();
						} catch (Exception ex) {
							stopped = true;
						}
    				} else {

    					if (player.isYoutubeUrl()) {
    						position = player.playerView.youtubePlayer.getCurrentTimeMillis();
    					}
    				}		    				
    				
    				if (player.achievedPosition >= 0) {
    					this.publishProgress(1);
    				}

    				// endPosition is in seconds, so it is scaled to milliseconds to compare with
    				// position.
    				if (player.useCrop && player.endPosition > 0 && position >= player.endPosition*1000 && position < 480000000) {
						
    					// End of the cropped range reached
						this.publishProgress(0);
						return null;
					} 
    				
    				// For example endTime 60 and position 57500 leave remaining 2.5; with
    				// startTime 10 and position 11500, played is 1.5.
    				remaining = endTime - position/(double)1000;
		    		
    				if (remaining < 0) {
		    			remaining = 0;
		    		}
		    		
    				played = position/(double)1000 - startTime;
    				
    				if (played < 0) {
		    			played = 0;
		    		}
    				
    				try {
    					if (!player.isStreamUrl()) {

				    		// Fade-in and fade-out are checked separately, so when both windows
				    		// overlap the fade-out, applied second, sets the volume.
				    		if (player.fade && played <= player.fadeInLength) {
				    			adjustVolume(0);	    			
				    			try {
				    				player.mediaPlayer.setVolume(player.volumeLeft, player.volumeRight);
					    		} catch (Exception ex) {}
				    			
				    		}

				    		if (player.fade && remaining <= player.fadeOutLength) {
			    				adjustVolume(1);	    			
				    			try {
				    				player.mediaPlayer.setVolume(player.volumeLeft, player.volumeRight);
					    		} catch (Exception ex) {}
			    			}	
				    		
				    		if (player.pingPong && player.pingPongPeriod > 0) {
				    			pingPongBalance();
				    			
				    			player.mediaPlayer.setVolume(player.volumeLeft, player.volumeRight);
				    		}
				    		
    					}
		    		} catch (Exception ex) {}
        			    					    								    			 				    			
			    	// Captured once, after the first 0.1 s of elapsed time; a failure also marks
			    	// it done, and continue skips this pass's sleep and elapsed step.
			    	if (elapsed > 0.1 && !faceRecognized && MainActivity.autoUpdateFacesOnVideo && MainActivity.adjustFaces) {
			    		try {
			    			player.playerView.captureFrame();
							faceRecognized = true;
			    		} catch (Exception ex) {
			    			faceRecognized = true;
			    			continue;
			    		}
			    	}		    
			    	
			    	SystemClock.sleep(intervalMs);
			    	elapsed += (double)intervalMs/1000;
			    	
			    	if (!player.isStreamUrl() && elapsed > player.mediaLength + 2) {		    		
			    		return null;
			    	}			    	
			    			    			    	
    			} catch (Exception ex)
    			{
    				// A pass that failed still waits, so the loop does not spin
    				SystemClock.sleep(intervalMs);
    			}
    		}       
    		
    		player.buttonType.equals("TYPE5");
    	} catch (Exception ex) {}
    	
        return null;
    }        
    
    protected void resetPlayback (String result) {
    	try {
    		elapsed = 0;
    		
    		remaining = 100000;
    		
    		player.maxVolume = 1;
    	}  catch (Exception ex) {}
    }
        
    protected void updateProgress(Integer... values) {
    	
    	try {
	    	
			// 0 comes from the crop end: playback stops and a TYPE3 button starts again, unless
			// stopping is set, in which case playVideo restarts it with firstStart cleared.
			if (values[0] == 0) {
				
				if (!stopping) {		
					player.stopPlaybackQuietly();
					player.showStoppedIfNothingPlays();
					
					if (player.buttonType.equals("TYPE3")) {
			    		player.play();
			    	}
				} else {
					player.firstStart = false;
					player.playVideo();
				}
			} else {						
				
				double time = (position - player.getStartPosition())/(double)1000;
				
				
				if (time > 1000000) {
					time = 0;
				}
				
				// Labels update only for the button on show: any button without multi-layer video,
				// otherwise the one at playingIndex; dual display uses the other label pair and
				// leaves the seek bar alone.
				if (!MainActivity.multiLayerVideo || (MainActivity.multiLayerVideo && MainActivity.playingIndex == player.buttonKey)) {			
					if (!MainActivity.dualDisplayActive) {
						TextView labelTop = (TextView)VideoButton.mainActivity.findViewById(R.id.labelTop);
						labelTop.setText(formatTime(time));
						
						
						labelTop = (TextView)VideoButton.mainActivity.findViewById(R.id.labelTop2);
						labelTop.setText("[" + formatTime((double)(player.getLength())/(double)1000) + "]");					
						
						if (!player.playerView.seeking) {
							if (!player.useCrop) {
								SeekBar sk = ((SeekBar)player.playerView.findViewById(R.id.seekBar1));  

								// Fraction of mediaLength scaled by seekBarMax. For example,
								// 30000 ms of 60 s with 1000 gives 500.
								sk.setProgress((int)(MainActivity.seekBarMax * position / 1000.0d / player.mediaLength));

							} else { 
								SeekBar sk = ((SeekBar)player.playerView.findViewById(R.id.seekBar1));  

								// Progress within the crop; with seekBarMax 1000, start 10000,
								// position 15000 and length 20000 it gives 250.
								sk.setProgress((int)((MainActivity.seekBarMax * (position - player.getStartPosition()))/player.getLength()));
							}
						}
					} else {					
						
						TextView labelTop = (TextView)VideoButton.mainActivity.findViewById(R.id.labelTop1);
						TextView labelTop1 = (TextView)VideoButton.mainActivity.findViewById(R.id.labelTop3);
									
						labelTop.setText(formatTime(time));
						labelTop1.setText("[" + formatTime((double)(player.getLength())/(double)1000) + "]");					
					}
				}
			}
    	} catch (Exception ex) {}
    }
    
    public PlaybackTimerTask(VideoButton videoButton) {
        this.player = videoButton;
        
        
        intervalMs = MainActivity.timerIntervalMs;
        
        player.maxVolume = 1.0f;
        
        // With a crop whose start is after its end, startTime keeps the crop start but endTime
        // falls back to mediaLength.
        if (player.useCrop) {
        	startTime = player.startPosition;
        	if (!(startTime > player.endPosition)) {
        		endTime = player.endPosition;
        		return;
        	}
        } else {
        	startTime = 0;
        }
        endTime = player.mediaLength;
    }
    
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        return runTimer(params);
    }

    @Override
    protected void onPostExecute(final String result) {
    	resetPlayback (result);
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
    	updateProgress(values);
    }
}
