/*
 * Kills its own process when bit 0x2 of the application info flags is set; otherwise
 * exitIfDebuggable does nothing.
 */
package com.minevan.videoboard;

import android.content.Context;

public class DebugGuard
{
  private MainActivity activity = null;

  public Context context;

  public static boolean isDebuggable(Context paramContext)
  {
    return (paramContext.getApplicationInfo().flags & 0x2) != 0;
  }

  void exitIfDebuggable()
  {
    if (isDebuggable(context)) 
    {
      int pid = android.os.Process.myPid();
      android.os.Process.killProcess(pid);
    }
  }

  public DebugGuard(Context context)
  {
    this.context = context;
    // The cast fails with ClassCastException unless the context passed in is a MainActivity.
    activity = (MainActivity)context;
  }
}
