/*
 * Imports media files as board buttons, up to 48, from a picked folder tree or, with no intent,
 * from the import folder under externalFilesDir. On the UI thread, onPreExecute shows a progress
 * dialog with a CANCEL button, clears the static MainActivity.boardItems list and lets
 * collectFiles add one blank VideoButton per media file. importInBackground then restores the
 * settings backup and walks the tree again in name order through importFiles, filling those
 * placeholders one by one. Finally it trims unfilled placeholders and writes every button's
 * settings, and finishImport reloads preferences on the UI thread.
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

import com.minevan.videoboard.DocumentFileHelper.DocumentFileEntry;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

class FileImportTask2 extends AsyncTask
{
  private MainActivity activity;

  Intent intent = null;
  ProgressDialog progressDialog = null;
  /**
   * Set by the dialog's CANCEL button on the UI thread and read by the background walk, hence
   * volatile.
   */
  volatile boolean cancelled = false;
  /**
   * Index of the next placeholder to fill; it advances only after a file fills its slot without an
   * exception, so it ends as the number of buttons kept.
   */
  int importedCount = 0;

  /**
   * Adds a blank TYPE1 VideoButton for each media file in the tree, depth first, until the list
   * holds 48; the buttons carry no file data, which importFiles fills later in its own sorted
   * order. The return leaves only the current folder, but the size check keeps every other folder
   * from adding more.
   */
  void collectFiles(DocumentFileEntry documentFileEntry)
  {
	  if (documentFileEntry.isDirectory())
	  {
		  if (documentFileEntry.canRead())
		  {
			  for (DocumentFileEntry documentFileEntryChild : documentFileEntry.listFiles())
			  {
				  if (documentFileEntryChild.isDirectory()) collectFiles(documentFileEntryChild);
				  else
				  {
					  if (MainActivity.isMediaFile(documentFileEntryChild.getName()))
					  {
						  if (MainActivity.boardItems.size() < 48)
						  {
							  VideoButton videoButton = new VideoButton(activity, MainActivity.buttonWidth, "TYPE1");

							  MainActivity.boardItems.add(videoButton);
						  }
						  else
						  {
							  return;
						  }
					  }
				  }
			  }
		  }
	  }
  }

  /**
   * Recursive, sorted walk that fills boardItems[importedCount] with each media file's name, path,
   * button type and, for non-GIF images, a fit computed from the image bounds. fileCount is local,
   * so each folder's progress text counts only its own imported files against its own entry count,
   * which includes subfolders and non-media files.
   */
  void importFiles(DocumentFileEntry documentFileEntry)
  {
	int fileCount = 0;

	if (documentFileEntry.isDirectory())
	{
		if (documentFileEntry.canRead())
		{
			DocumentFileEntry[] documentFileEntryArray = documentFileEntry.listFiles();

			// Orders entries by name without extension, ignoring case; folders and names with no
			// dot compare by full name.
			Arrays.sort(documentFileEntryArray, new Comparator<DocumentFileEntry>() 
			{
				// An exception while reading names leaves any string not yet computed empty, and
				// an empty string sorts before any non-empty one.
				public int compareNames(DocumentFileEntry documentFileEntryA, DocumentFileEntry documentFileEntryB)
				{
					String sA = ""; String sB = "";

					try
					{
						sA = documentFileEntryA.isDirectory() || documentFileEntryA.getName().lastIndexOf(".") < 0 ? documentFileEntryA.getName() : 
							documentFileEntryA.getName().substring(0, documentFileEntryA.getName().lastIndexOf(".")); sA = sA.toUpperCase();

						sB = documentFileEntryB.isDirectory() || documentFileEntryB.getName().lastIndexOf(".") < 0 ? documentFileEntryB.getName() : 
							documentFileEntryB.getName().substring(0, documentFileEntryB.getName().lastIndexOf(".")); sB = sB.toUpperCase();
					}
					catch (Exception e)
					{
					}
					
					return sA.compareTo(sB);
				   
				}

				@Override
				public int compare(DocumentFileEntry documentFileEntryA, DocumentFileEntry documentFileEntryB)
				{
				    return compareNames(documentFileEntryA, documentFileEntryB);
				}
			});

			for (DocumentFileEntry documentFileEntryChild : documentFileEntryArray)
			{
				// Checked before each entry, so after CANCEL this folder stops at its next entry
				// and each caller up the recursion stops at its own next check.
				if (cancelled) return;

				// Same cap as collectFiles, so the walk never asks for a slot past the 48
				// placeholders.
				if (importedCount >= 48) return;

				if (documentFileEntryChild.isDirectory()) importFiles(documentFileEntryChild);
				else
				{
					if (MainActivity.isMediaFile(documentFileEntryChild.getName()))
					{
						try
						{
							MainActivity.boardItems.size();
						}
						catch (Exception e)
						{
							continue;
						}

						try
						{
							String guiNewMediaFileName = documentFileEntryChild.getName();

							try
							{
								// Strips the last extension, e.g. "clip.final.mp4" becomes
								// "clip.final"; with no dot, substring(0, -1) throws and the full
								// name stays.
								guiNewMediaFileName = documentFileEntryChild.getName().substring(0, documentFileEntryChild.getName().lastIndexOf("."));
							}
							catch (Exception e)
							{
							}

							// Name and path are set both before and after resetSettings(false), so
							// the button holds them whatever that call does to these fields.
							MainActivity.boardItems.get(importedCount).displayName = guiNewMediaFileName;
							MainActivity.boardItems.get(importedCount).mediaPath = activity.exportTask.getFilePath(documentFileEntryChild.getUri());
							MainActivity.boardItems.get(importedCount).resetSettings(false);
							MainActivity.boardItems.get(importedCount).mediaPath = activity.exportTask.getFilePath(documentFileEntryChild.getUri());
							MainActivity.boardItems.get(importedCount).displayName = guiNewMediaFileName;

							// Stream URLs and images take importFolderButtonType, every other file
							// importFolderDefaultVideoButtonType, both stored as "TYPE" followed
							// by that value.
							if ((MainActivity.boardItems.get(importedCount).isStreamUrl())||(MainActivity.boardItems.get(importedCount).isImageFile())) MainActivity.boardItems.get(importedCount).buttonType = "TYPE" + MainActivity.importFolderButtonType;
							else MainActivity.boardItems.get(importedCount).buttonType = "TYPE" + MainActivity.importFolderDefaultVideoButtonType;

							if (MainActivity.boardItems.get(importedCount).isImageFile())
							{
								if (!MainActivity.boardItems.get(importedCount).isGif()) // If not gif then check aspect ratio
								{
                                    // A bounds-only decode fills outWidth and outHeight without
                                    // loading the pixels.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(MainActivity.boardItems.get(importedCount).mediaPath, options);

                                    options.inSampleSize = MyImageView.calculateInSampleSize(options, MainActivity.maxDimensionPx, MainActivity.maxDimensionPx);

									// Portrait means taller than 1.2 times the width: 1000x1500
									// qualifies since 1500 > 1200, while 1000x1100 matches neither
									// branch and keeps its current rotation and scroll.
									if (options.outHeight > options.outWidth * 1.2) // Portrait picture
									{
										MainActivity.boardItems.get(importedCount).rotation = 90;

										MainActivity.boardItems.get(importedCount).scale = 1920.0f / 1080.0f;

										// Horizontal offset for the rotated picture; e.g.
										// shortSidePx 1080 and a 1000x2000 image: 1080 * 1080 /
										// 1920 = 607.5, / 2000 * 1000 / 2 = 151.875, cast to 151,
										// so scrollX = 540 - 151 = 389.
										MainActivity.boardItems.get(importedCount).scrollX = MainActivity.shortSidePx / 2 - (int) ((MainActivity.shortSidePx *  1080.0f / 1920.0f) / options.outHeight * options.outWidth / 2.0f);
										MainActivity.boardItems.get(importedCount).scrollY = 0;
									}
									else if (options.outWidth > options.outHeight * 1.2) // Landscape picture
									{
										MainActivity.boardItems.get(importedCount).rotation = 0;

										MainActivity.boardItems.get(importedCount).scrollX = 0;
										// Vertical offset; e.g. shortSidePx 1080 and a 4000x3000
										// image: 3000 * (1080 / 4000) = 810, minus 607.5 gives
										// 202.5, halved 101.25, cast to 101, so scrollY = -101.
										MainActivity.boardItems.get(importedCount).scrollY = -(int) ((options.outHeight * ((float) MainActivity.shortSidePx / options.outWidth) - MainActivity.shortSidePx *  1080.0f / 1920.0f) * 0.5);

									}
								}
							}

							// Both counters move only after the whole fill succeeded; a failure
							// above leaves importedCount alone, so the next media file reuses the
							// same placeholder.
							importedCount++;
							fileCount++;

						}
						catch (Exception e2)
						{
						}

						try
						{
							// Sent for every media file, including one whose fill failed.
							publishProgress(new String[]{"Importing file: " + String.valueOf(fileCount) + " [" + String.valueOf(documentFileEntryArray.length) + "]     \nPlease wait..."});
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}
	}
  }

  /**
   * Runs on the background thread; returns null on success or the exception text, which
   * finishImport uses to choose its message.
   */
  protected String importInBackground(Void[] params)
  {
	  try
	  {
		  DocumentFileEntry rootDocumentFileEntry = null;

		  if (intent != null)
		  {
			  // Resolves the same root as onPreExecute, so both walks see the same tree.
			  rootDocumentFileEntry = activity.exportTask.getDocumentFromIntent(intent);
		  }
		  else
		  {
			  rootDocumentFileEntry = DocumentFileEntry.fromFile(new File(MainActivity.externalFilesDir + "/import"));;
		  }

		  SettingsBackup settingsBackup = new SettingsBackup(activity);

		  // Runs before the buttons are written, so any of the same keys it sets are overwritten
		  // by the writes below.
		  settingsBackup.importSettings();

		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		  SharedPreferences.Editor editor = sharedPreferences.edit();

		  importFiles(rootDocumentFileEntry);

		  publishProgress(new String[]{"Saving settings.\nPlease wait..."});

		  // Placeholders left unfilled (CANCEL, or a file that failed) are dropped, so only the
		  // imported buttons are saved and counted.
		  MainActivity.boardItems.subList(importedCount, MainActivity.boardItems.size()).clear();
		  // Committed before the per-button settings, already matching the trimmed list.
		  editor.putString("numberbuttons", String.valueOf(importedCount)).commit();

		  // Save all settings

		  int savedCount = 0;

		  for (int i = 0; i < MainActivity.boardItems.size(); i++)
		  {

			  // Keys are renumbered 0 to n-1 in list order, so they stay contiguous after
			  // trimming; savedCount always equals i here.
			  MainActivity.boardItems.get(i).buttonKey = savedCount;

			  MainActivity.boardItems.get(i).writeSettings(editor);

			  savedCount++;
		  }

		  // Wait up to nine seconds until the last button's settings are stored

		  for (int i = 1; i < 10; i++)
		  {
			  try
			  {
				  // The key uses the last button's index, e.g. alpha_5 for six buttons; the read
				  // defaults to 0, so an absent key, as alpha_-1 with no buttons, makes the loop
				  // sleep all nine times.
				  if (sharedPreferences.getInt("alpha_" + String.valueOf(MainActivity.boardItems.size() - 1), 0) == 100) break; else SystemClock.sleep(1000);
			  }
			  catch (Exception e)
			  {
				  SystemClock.sleep(1000);
				  continue;
			  }
		  }

	  }
	  catch (Exception e)
	  {
		  // A failed pass is passed on, so the end does not report it as completed.
		  return e.toString();
	  }

    return null;
  }

  /**
   * UI thread, after the background pass: reloads the saved preferences into the activity. A
   * failed pass shows the cancel message instead of the completed one.
   */
  protected void finishImport(String result)
  {
	  activity.loadPreferences();
	  activity.showToastMessage(activity.resources.getString(result == null ? 2131624062 : R.string.import_canceled_message));
	  progressDialog.dismiss();
  }

  @Override
  protected void onPreExecute()
  {
	  try
	  {
		  progressDialog = new ProgressDialog(activity);
		  progressDialog.setMessage("Working...");
		  progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  progressDialog.setTitle(MainActivity.appName);
		  // Blocks dismissal by the back key, leaving the dialog's own button to act on it.
		  progressDialog.setCancelable(false);
		  progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"CANCEL",new DialogInterface.OnClickListener() 
		  { 
			@Override 
			  public void onClick(DialogInterface dialog, int which) 
				{ 
					// The background walk sees this at its next entry check and stops importing.
					cancelled = true; 
				}
			 });

		  progressDialog.show();

		  DocumentFileEntry rootDocumentFileEntry = null;

		  if (intent != null)
		  {
			  rootDocumentFileEntry = activity.exportTask.getDocumentFromIntent(intent);
		  }
		  else
		  {
			  // Without an intent the placeholders come from the default import folder, as the
			  // background pass does. File paths are read through exportTask, which only a folder
			  // pick has made so far.
			  rootDocumentFileEntry = DocumentFileEntry.fromFile(new File(MainActivity.externalFilesDir + "/import"));
			  if (activity.exportTask == null) activity.exportTask = new ConfigTask(activity, activity.importFolderRequestCode);
		  }

		  // The board is emptied before placeholders are added, so the buttons held in memory are
		  // dropped whether or not the import succeeds.
		  MainActivity.boardItems.clear();

		  collectFiles(rootDocumentFileEntry);

		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		  SharedPreferences.Editor editor = sharedPreferences.edit();

		  // 48 is reached only when collectFiles hit its cap; the count saved here is the
		  // placeholder count, which the background pass later replaces with importedCount.
		  if (MainActivity.boardItems.size() == 48)
		  {
			editor.putString("numberbuttons", String.valueOf(48));
		    editor.commit();
			activity.showToastMessage("Lite version supports maximum 48 buttons");
		  }
		  else
		  {
			editor.putString("numberbuttons", String.valueOf(MainActivity.boardItems.size()));
		    editor.commit();
		  }
	  }
	  catch (Exception e)
	  {
	  }
  }

  @Override
  protected void onProgressUpdate(Object[] values)
  {
    updateProgressMessage((String[]) values);
  }

  protected void updateProgressMessage(String[] messages)
  {
	  try
	  {
		  progressDialog.setMessage(messages[0]);
	  }
	  catch (Exception e)
	  {
	  }
  }

  public FileImportTask2(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Raw AsyncTask callbacks cast their arguments and forward to the typed methods.
   */
  @Override protected Object doInBackground(Object[] params) { return importInBackground((Void[])params); }

  @Override protected void onPostExecute(Object result) { finishImport((String)result); }
}
