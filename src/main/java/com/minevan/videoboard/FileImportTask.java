/*
 * Imports the media files of a chosen folder tree as new board buttons. onPreExecute shows a
 * spinner dialog with CANCEL and walks the tree once, creating one empty VideoButton per media
 * file and storing the expected total. The background pass walks the tree again in name order,
 * fills those buttons slot by slot and reports progress to the dialog. It then appends them to
 * MainActivity.boardItems after the existing items and writes their settings, and onPostExecute
 * reloads preferences and reports the count unless cancelled.
 */
package com.minevan.videoboard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

class FileImportTask 
        extends AsyncTask<Void, String, String> {
	private MainActivity activity = null;
	ProgressDialog progressDialog = null;
	/**
	 * Written by the dialog's CANCEL button on the UI thread and read by the background loop,
	 * hence volatile; once set, importSorted stops taking files and importFiles drops every
	 * prepared button.
	 */
	volatile boolean cancelled = false;
	/**
	 * Read in both onPreExecute and importFiles to locate the root folder, so it has to be
	 * assigned before execute is called.
	 */
	Intent intent = null;
	/**
	 * Board size at scan time; new buttons get keys from this value upward, so they land after the
	 * existing items.
	 */
	int existingCount = 0;
	
	/**
	 * One empty button per media file found by scanFiles; importSorted fills them from index 0,
	 * nextAvailableSlot counting those filled, and importFiles trims the unfilled tail.
	 */
	ArrayList<VideoButton> buttons = new ArrayList<VideoButton>();	
	
	boolean skipDuplicates = false; 
	int nextAvailableSlot = 0;	
	
	/**
	 * Case-sensitive match against the displayName of every board item, returning at the first
	 * hit; an empty board gives false.
	 */
	boolean containsName(String name) {
		boolean result = false;
	    
	    for (VideoButton eachButton : MainActivity.boardItems) {
     	   if (eachButton.displayName.equals(name)) {
     		   return true;
     	   }
	    }
		
		return result;
	}
	
	/**
	 * Recurses through readable folders on the UI thread, creating an unfilled button per media
	 * file, so buttons.size() is the number to import; order does not matter because importSorted
	 * fills slots by position.
	 */
	void scanFiles(DocumentFileHelper.DocumentFileEntry file) {
		boolean toAdd = true;
		String uri = "";
		
		if (file.isDirectory()) {
			
			if (file.canRead()) {			
				existingCount = MainActivity.boardItems.size();
				for (DocumentFileHelper.DocumentFileEntry eachFile : file.listFiles()) {
					if (!eachFile.isDirectory()) {
						if (MainActivity.isMediaFile(eachFile.getName())) {
	
							toAdd = true;
							if (skipDuplicates) {
								uri = eachFile.getName();
								try {
									// A name with no dot makes substring(0, -1) throw; the catch
									// leaves toAdd true, so such files are never skipped as
									// duplicates.
									if(containsName(eachFile.getName().substring(0, eachFile.getName().lastIndexOf(".")))) {
			     					   toAdd = false;
			     				   }
								} catch (Exception ex) {
								}
															
							}
							
							if (toAdd) {
								VideoButton videoButton = new VideoButton(activity, MainActivity.buttonWidth,"TYPE1");
								buttons.add(videoButton);
							}
						}
					} else {
						scanFiles(eachFile);							
					}
				}				
			}			
		}		
	}
	
	/**
	 * Applies the same media and duplicate tests as scanFiles, since each accepted file takes the
	 * next pre-created button. Subfolders are imported where they fall in the sorted order, so a
	 * folder named B comes between A.mp4 and C.mp4.
	 */
	void importSorted(DocumentFileHelper.DocumentFileEntry file) {
		boolean toAdd = true;
		String uri = "";
		
		if (file.isDirectory()) {
			
			if (file.canRead()) {
				
				DocumentFileHelper.DocumentFileEntry[] allFiles = file.listFiles();
				// Orders entries by upper-cased name without extension, and folders by full name.
				// For example, "b.mp4" sorts after "A.mp4". A name with no dot sorts by the whole
				// name.
				Arrays.sort(allFiles, new Comparator() {
		            @Override
		            public int compare(Object o1, Object o2) {
	                    return compareNames((DocumentFileHelper.DocumentFileEntry) o1, (DocumentFileHelper.DocumentFileEntry) o2);
		            }
	
		            public int compareNames(DocumentFileHelper.DocumentFileEntry o1, DocumentFileHelper.DocumentFileEntry o2) {
			            String val1 = "";						       
							
		           		String val2 = "";
		           
		           		try {
		           			val1 = ((o1.isDirectory() || o1.getName().lastIndexOf(".") < 0) ? o1.getName() : o1.getName().substring(0, o1.getName().lastIndexOf("."))).toUpperCase();
							val2 = ((o2.isDirectory() || o2.getName().lastIndexOf(".") < 0) ? o2.getName() : o2.getName().substring(0, o2.getName().lastIndexOf("."))).toUpperCase();
		           		} catch (Exception ex) {}
		                               
		           	    return val1.compareTo(val2);
	                }
		        });
				
				int count = 0;
				
				for (DocumentFileHelper.DocumentFileEntry eachFile : allFiles) {
					// Checked per entry; after a recursive call returns, this loop sees the flag
					// too and stops.
					if (cancelled)
						break;
					
					if (!eachFile.isDirectory()) {
						if (MainActivity.isMediaFile(eachFile.getName())) {
	
							toAdd = true;
							if (skipDuplicates) {
								uri = eachFile.getName();
								try {
									if(containsName(eachFile.getName().substring(0, eachFile.getName().lastIndexOf(".")))) {
			     					   toAdd = false;
			     				   }
								} catch (Exception ex) {
								}
															
							}
							
							if (toAdd) {
								
								// If the folder gained files since the scan, buttons.get throws
								// past the last slot; the catch skips the file without advancing
								// nextAvailableSlot or count.
								try {
										
									buttons.get(nextAvailableSlot).buttonKey = nextAvailableSlot;
									String name = eachFile.getName();
									
									try {
										name = eachFile.getName().substring(0, eachFile.getName().lastIndexOf("."));
									} catch (Exception ex) {}
									
									buttons.get(nextAvailableSlot).displayName = name;
									buttons.get(nextAvailableSlot).mediaPath = activity.exportTask.getFilePath(eachFile.getUri());
									
									// Path and name are assigned both before and after
									// resetSettings(false), so the button ends with this file's
									// values whatever that call reads or resets.
									buttons.get(nextAvailableSlot).resetSettings(false);
									buttons.get(nextAvailableSlot).mediaPath = activity.exportTask.getFilePath(eachFile.getUri());
									buttons.get(nextAvailableSlot).displayName = name;
									
									if (buttons.get(nextAvailableSlot).isStreamUrl() || buttons.get(nextAvailableSlot).isImageFile()) {
										buttons.get(nextAvailableSlot).buttonType = "TYPE" + MainActivity.importFolderButtonType;
									} else {
										buttons.get(nextAvailableSlot).buttonType = "TYPE" + MainActivity.importFolderDefaultVideoButtonType;
									}
									
									if (buttons.get(nextAvailableSlot).isImageFile() && !buttons.get(nextAvailableSlot).isGif()) {
								 		BitmapFactory.Options dimensions = new BitmapFactory.Options();
								 		dimensions.inJustDecodeBounds = true;
								 		BitmapFactory.decodeFile(buttons.get(nextAvailableSlot).mediaPath, dimensions);
								 		dimensions.inSampleSize = (MyImageView.calculateInSampleSize(dimensions, MainActivity.maxDimensionPx, MainActivity.maxDimensionPx));
								 		
								 		// Portrait images turn 90 degrees and scale by 1920/1080;
								 		// with shortSidePx 1080 and a 1000x2000 image,
								 		// 1080*1080/1920 = 607.5, /2000*1000/2 = 151.875, so
								 		// scrollX = 540 - 151 = 389. Square images match neither
								 		// branch.
								 		if (dimensions.outHeight > dimensions.outWidth) {
								 			buttons.get(nextAvailableSlot).rotation = 90;															 			
								 			buttons.get(nextAvailableSlot).scale = 1920.0f / 1080.0f;
								 			buttons.get(nextAvailableSlot).scrollX = (MainActivity.shortSidePx/2 - (int)((float)MainActivity.shortSidePx * 1080.0f / 1920.0f / (float)dimensions.outHeight * (float)dimensions.outWidth/2.0f));
								 			buttons.get(nextAvailableSlot).scrollY = 0;									 			
								 		} else if (dimensions.outWidth > dimensions.outHeight) {
								 			buttons.get(nextAvailableSlot).rotation = 0;																		 			
								 			buttons.get(nextAvailableSlot).scrollX = 0;
								 			buttons.get(nextAvailableSlot).scrollY = -(int)(((float)dimensions.outHeight * ((float)MainActivity.shortSidePx/(float)dimensions.outWidth) - (float)MainActivity.shortSidePx*1080.0f / 1920.0f) * 0.5);
								 		}									 		
									}
				 					
				 					// Advanced only after every step above succeeded, so a failing
				 					// file leaves its slot for the next one.
				 					nextAvailableSlot++;
									count+= 1;
								} catch (Exception ex) {}						
							}
							
							// Sent for each media file, skipped or not; count is files added so
							// far in this folder and the bracketed figure is every entry in it,
							// subfolders included.
							publishProgress(new String[]{"Importing file: " + String.valueOf(count) + " [" + String.valueOf(allFiles.length) + "]     \nPlease wait..."});																		
						}
					} else {
						importSorted(eachFile);							
					}
				}				
			}			
		}		
	}
	
    /**
     * Background body; any exception ends the pass quietly and it returns null either way.
     */
    protected String importFiles(Void... params) {
			
		try {
			
			DocumentFileHelper.DocumentFileEntry root = activity.exportTask.getDocumentFromIntent(intent);
			
			importSorted(root);
			
			publishProgress(new String[]{"Saving settings.\nPlease wait..."});
			// Buttons left unfilled (a file that failed, or every one after CANCEL) are dropped, so
			// no blank button is added or counted.
			buttons.subList(cancelled ? 0 : nextAvailableSlot, buttons.size()).clear();
			int counter = 0;
			for (VideoButton eachButton : buttons) {
				eachButton.buttonKey = existingCount + counter;		
				try {
					// Keys start at existingCount, the board size before the import, so set at
					// that index throws and the catch appends at the end instead.
					MainActivity.boardItems.set(eachButton.buttonKey, eachButton);
				} catch (Exception ex) {
					MainActivity.boardItems.add(eachButton.buttonKey, eachButton);
				}
				counter++;
			}		
			// The stored count set before the import becomes the number of buttons on the board.
			MainActivity.buttonCount = MainActivity.boardItems.size();
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("numberbuttons", String.valueOf(MainActivity.buttonCount)).commit();
			
			if (!cancelled) {
				
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);		
				SharedPreferences.Editor settings = sharedPref.edit();
				
				for (int i=existingCount; i<MainActivity.boardItems.size(); i++) {
					try {
						MainActivity.boardItems.get(i).writeSettings(settings);
					} catch (Exception ex) {}
				}
				
				// count runs from 1 to 9, so there are at most nine checks of the last board
				// index's stored alpha, each miss followed by a one-second sleep; a missing key
				// reads 0 and keeps waiting.
				int count = 1;
				
				// Wait up to ten seconds until the last button's settings are stored
				 while (count<10) {
			    	try {
			    		int lastButtonAlpha = 0;
			    		lastButtonAlpha = sharedPref.getInt("alpha_" + String.valueOf(MainActivity.boardItems.size()-1), 0);
			    		if (lastButtonAlpha == 100) {
				    		break;	    			
				    	}
				    	
				    	SystemClock.sleep(1000);
			    	} catch (Exception exTimer) {
			    		SystemClock.sleep(1000);
			    	}
			    	
			    	count++;
			    }			
			}
		} catch (Exception ex) {} 
		
        return null;
    }
    
    /**
     * Runs on the UI thread. Preferences are reloaded only when not cancelled; the dialog is
     * dismissed either way. The toast reports the buttons added.
     */
    protected void finishImport(String result) {
		if (cancelled == false) {		
			activity.loadPreferences();		
			activity.showToastMessage(activity.resources.getString(R.string.importFileTitle) + "\n" + String.valueOf(buttons.size()) + " buttons added.");						
		}
		
		progressDialog.dismiss();
    }
    
    protected void updateMessage(String... params) {
        try {
        	progressDialog.setMessage(params[0]);
		} catch (Exception ex) {}
    }
    
	public FileImportTask(MainActivity activity) {
        this.activity = activity;
    }
	
    @Override
    protected void onPreExecute() {
    	try {
	    	progressDialog = new ProgressDialog(activity);
	    	progressDialog.setMessage("Working...");
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);			
	    	progressDialog.setTitle(MainActivity.appName);
	    	progressDialog.setCancelable(false);		    	
	    	progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "CANCEL", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	cancelled = true;
	            }
	    	});
	    	progressDialog.show();
	    	
	    	//pre-scan files to determine number of total files to import
	    	DocumentFileHelper.DocumentFileEntry root = activity.exportTask.getDocumentFromIntent(intent);
			// Runs on the UI thread before doInBackground starts, so importSorted sees a complete
			// buttons list.
			scanFiles(root);
									
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);		
			
			SharedPreferences.Editor settings = sharedPref.edit();
			// The expected total, board size plus files found, is stored before anything is
			// imported; importFiles later overwrites it with the real board size.
			settings.putString("numberbuttons", String.valueOf(MainActivity.boardItems.size() + buttons.size()));
			MainActivity.buttonCount = MainActivity.boardItems.size() + buttons.size();
			settings.commit();
			
    	} catch (Exception ex) {}		
    }
    
    @Override
    protected void onPostExecute(final String result) {
    	finishImport(result);

    }
    
    @Override
    protected void onProgressUpdate(String... params) {
    	updateMessage(params);
    }
    
	@Override
    protected String doInBackground(Void... params) {
        return importFiles(params);
    }
}
