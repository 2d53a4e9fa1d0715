/*
 * Backs up and restores SharedPreferences as text lines of the form key, value and type name,
 * separated by tabs. exportSettings writes the per-button entries (keys containing "_") and
 * numberbuttons to export.txt in the VideoBoard folder. restoreFromIntent reads such a file
 * through the reader field in two passes, reopening it through activity.currentItem.openReader for
 * the second pass. The caller must open reader before calling restoreFromIntent. importSettings
 * instead resets the stored preferences to their defaults while keeping the general entries.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;

public class SettingsBackup {
	Context context;
	MainActivity activity;
	String status;
	String exportName = "export";
	String importFileName = "import.txt";
	BufferedReader reader = null;

	public void scanMediaFile(File file) {
		try {
			String[] pathList = { file.toString() };
			String[] mimeTypes = null;

			MediaScannerConnection.OnScanCompletedListener listener = null;

			// Asks the media scanner to index the file so it becomes visible to other apps. Errors
			// are ignored.
			MediaScannerConnection.scanFile(activity, pathList, mimeTypes,
					listener);
		} catch (Exception ex) {
		}
	}

	/**
	 * Keeps a snapshot of the current preferences, wipes them, reapplies the defaults from
	 * preferences, then writes the snapshot back. It returns false only if a step outside
	 * the per-entry try blocks throws.
	 */
	public boolean importSettings() {
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			ArrayList<String[]> values = new ArrayList<String[]>();

			for (Map.Entry<String, ?> keyValue : preferences.getAll()
					.entrySet()) {
				try {

					if (keyValue.getValue() == null)
						continue;
					// Any key containing "license" or "_", such as a per-button key like x_3, is
					// dropped and so falls back to its default. The three named keys contain
					// neither, so they are kept either way.
					if (keyValue.getKey().contains("license")
							|| keyValue.getKey().contains("_"))
						if (!keyValue.getKey().equals("numberbuttons")
								&& !keyValue.getKey().equals("firstrun1")
								&& !keyValue.getKey().equals("currentfolder"))
							continue;
					String[] pair = new String[3];
					// Only String, Boolean, Integer and Float values survive. Other types, such as
					// Long or string sets, are skipped and lost by the clear below.
					if (keyValue.getValue() instanceof String) {
						pair[0] = keyValue.getKey().toString();
						pair[1] = keyValue.getValue().toString();
						pair[2] = "String";
					} else if (keyValue.getValue() instanceof Boolean) {
						pair[0] = keyValue.getKey().toString();
						pair[1] = keyValue.getValue().toString();
						pair[2] = "Boolean";
					} else if (keyValue.getValue() instanceof Integer) {
						pair[0] = keyValue.getKey().toString();
						pair[1] = keyValue.getValue().toString();
						pair[2] = "Integer";
					} else if (keyValue.getValue() instanceof Float) {
						pair[0] = keyValue.getKey().toString();
						pair[1] = keyValue.getValue().toString();
						pair[2] = "Float";
					} else
						continue;
					values.add(pair);
				} catch (Exception e1) {
				}
			}

			// The snapshot must be taken before this clear. setDefaultValues with readAgain true
			// then reapplies every default from R.xml.preferences, and the snapshot overwrites
			// them.
			preferences.edit().clear().commit();
			PreferenceManager.setDefaultValues(context, R.xml.preferences,
					true);
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = preferences.edit();
			for (String[] pair : values) {
				try {

					String type = pair[2];

					if (type.equals("String"))
						editor.putString(pair[0], pair[1]);
					else if (type.equals("Boolean"))
						editor.putBoolean(pair[0], Boolean.parseBoolean(pair[1]));
					else if (type.equals("Integer"))
						editor.putInt(pair[0], Integer.parseInt(pair[1]));
					else if (type.equals("Float"))
						editor.putFloat(pair[0], Float.parseFloat(pair[1]));

				} catch (Exception e1) {
				}
			}

			editor.commit();

			return true;
		} catch (Exception e1) {
			return false;
		}

	}

	public boolean exportSettings() {
		// Declared outside the try, so a failed write still closes it.
		Writer fileWriter = null;
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			int numberButtons;

			File folderFile = new File(MainActivity.appDirectory, "VideoBoard");
			File settingsFile = new File(folderFile, exportName + ".txt");
			// Opening with append false overwrites any earlier export.
			fileWriter = new FileWriter(settingsFile, false);

			for (Map.Entry<String, ?> keyValue : preferences.getAll()
					.entrySet()) {
				if (keyValue.getValue() == null)
					continue;

				// Only per-button keys and numberbuttons are exported, never keys containing
				// "license".
				if (!keyValue.getKey().contains("license"))
					if (keyValue.getKey().contains("_")
							|| keyValue.getKey()
									.equals("numberbuttons")) {
						Object value = keyValue.getValue();

						try {
							// Skips entries for buttons past the current board. With 12 board
							// items, x_12 is skipped and x_11 is written. A non-numeric suffix
							// throws, is caught, and the entry is still written.
							int index = Integer.parseInt(keyValue
									.getKey().substring(
											keyValue.getKey()
													.lastIndexOf("_") + 1));
							if (index >= MainActivity.boardItems.size())
								continue;
						} catch (Exception ex) {
						}

						if (keyValue.getKey().equals("numberbuttons")) {
							// numberbuttons is written as the live board size rather than the
							// stored value. The type column still comes from the stored value's
							// class, for example String.
							numberButtons = MainActivity.boardItems.size();
							fileWriter.write(keyValue.getKey() + "\t"
									+ String.valueOf(numberButtons)
									+ "\t"
									+ value.getClass().getSimpleName()
									+ "\r\n");
						} else
							fileWriter.write(keyValue.getKey() + "\t"
									+ keyValue.getValue() + "\t"
									+ value.getClass().getSimpleName()
									+ "\r\n");
						fileWriter.flush();

					}
			}

			fileWriter.close();

			scanMediaFile(settingsFile);
			return true;
		} catch (Exception ex) {
			try {
				// fileWriter is null if opening the file failed, and the resulting exception is
				// caught here.
				fileWriter.close();
			} catch (Exception e2) {
			}
			return false;
		}

	}

	public boolean restoreFromIntent(Intent data) {
		SharedPreferences.Editor editor;
		int maxButtons;
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			editor = preferences.edit();

			File folderFile = new File(MainActivity.appDirectory, "VideoBoard");
			File settingsFile = new File(importFileName);
			// Default limit used when the file has no numberbuttons line.
			maxButtons = 1000;
		} catch (Exception e1) {
			return false;
		}

		try {
			String line;
			int itemIndex;

			// First pass: read the number of buttons from the open reader
			while ((line = reader.readLine()) != null) {
				try {
					// A line with fewer than three tab-separated fields throws and is skipped.
					String key = line.split("\t")[0].trim();
					String value = line.split("\t")[1].trim();
					String type = line.split("\t")[2].trim();

					if (key.equals("numberbuttons")) {

						maxButtons = Integer.parseInt(value);
						// The count is capped at 48: a file declaring 60 buttons restores 48. It
						// is stored as a String.
						if (maxButtons > 48)
							maxButtons = 48;

						editor.putString(key, String.valueOf(maxButtons));
						editor.commit();
					}
				} catch (Exception ex) {
				}
			}

			// Second pass: reopen the source and restore the button values
			reader.close();
			// The first pass consumed the reader, so the source is reopened to read it again from
			// the start.
			reader = activity.currentItem.openReader(data);
			int maxIndex = 0;
			while ((line = reader.readLine()) != null) {
				try {
					String key = line.split("\t")[0].trim();
					String value = line.split("\t")[1].trim();
					String type = line.split("\t")[2].trim();

					// Only per-button keys are restored in this pass, and existing preferences are
					// not cleared. Buttons beyond the limit therefore keep whatever values they
					// already had.
					if (!key.contains("_"))
						continue;

					boolean put = true;

					try {
						itemIndex = Integer.parseInt(key.substring(key
								.lastIndexOf("_") + 1));
						if (itemIndex > maxIndex)
							maxIndex = itemIndex;
						// With maxButtons 12, x_12 and higher are skipped. A key whose suffix is
						// not a number is restored.
						if (itemIndex >= maxButtons)
							put = false;
					} catch (Exception ex) {
						put = true;
					}

					if (put) {
						// Lines with any other type name are ignored. A value that fails to parse
						// throws, and only that line is lost.
						if (type.equals("String"))
							editor.putString(key, value);
						else if (type.equals("Boolean"))
							editor.putBoolean(key, Boolean.parseBoolean(value));
						else if (type.equals("Integer"))
							editor.putInt(key, Integer.parseInt(value));
						else if (type.equals("Float"))
							editor.putFloat(key, Float.parseFloat(value));
					}

				} catch (Exception e1) {
				}
			}
			editor.commit();
			reader.close();
			return true;
		} catch (Exception e1) {
			// A failed read still closes the reader.
			try {
				// reader may be null, and that failure is caught as well.
				reader.close();
			} catch (Exception e2) {
			}
			return false;
		}

	}

	public SettingsBackup(Context context) {
		// The context must be a MainActivity, otherwise the cast throws ClassCastException.
		activity = (MainActivity) context;
		this.context = context;
		status = "";
	}
}
