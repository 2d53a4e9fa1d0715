/*
 * Loads line-number labels for a VideoButton from the file at its mediaPath. onPreExecute gives
 * the button new empty lists on the UI thread, then loadLabels reads the file in the background
 * and appends each parsed pair to both lists, so they stay the same length.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

class LabelLoadTask extends AsyncTask
{
  private VideoButton owner;

  boolean cancelled = false;

  // Reads "lineNumber: label" entries from the button's media file
  protected String loadLabels(Void[] params)
  {
	  try
	  {
		File mediaFile = new File(owner.mediaPath);

	    BufferedReader bufferedReader = new BufferedReader(new FileReader(mediaFile));

	    String currentLine;

	    while ((currentLine = bufferedReader.readLine()) != null)
	    {
		    // Checked once per line, so setting the flag stops reading at the next line.
		    if (cancelled) break;
			{
				try
				{
					currentLine = currentLine.replace("\n", "");
					// Only the text between the first and second colon is the label, e.g. "12:
					// intro: part" gives 12 and "intro"; a line with no valid number or no label
					// is skipped before either list changes.
					int currentLineNumber = Integer.parseInt(currentLine.split(":")[0].trim());
					String currentLabel = currentLine.split(":")[1].trim();

					owner.labelLineNumbers.add(currentLineNumber);
					owner.labelTexts.add(currentLabel);
				}
				catch (Exception e)
				{
				}
			}
	    }

	    bufferedReader.close();
	    
		// Sent only after the whole file was read; onLoadProgress ignores it.
		publishProgress(new Integer[]{1000000});
	  }
	  catch (Exception e)
	  {
	  }


    return null;
  }

  protected void onLabelsLoaded(String result)
  {
  }

  protected void onLoadProgress(Integer[] progress)
  {
  }

  public LabelLoadTask(VideoButton videoButton)
  {
	  owner = videoButton;
  }

  @Override protected Object doInBackground(Object[] params) { return loadLabels((Void[])params); }

  @Override protected void onPostExecute(Object result) { onLabelsLoaded((String)result); }

  @Override protected void onPreExecute() { owner.labelLineNumbers = new ArrayList<Integer>();  owner.labelTexts = new ArrayList<String>(); }

  @Override protected void onProgressUpdate(Object[] values) { onLoadProgress((Integer[])values); }
}
