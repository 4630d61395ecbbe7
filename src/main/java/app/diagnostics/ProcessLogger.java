/*
 * The static initializer builds strings from the process uid and pid when the class loads, and the
 * constructor reads the context's package name; nothing is stored in fields.
 */
package app.diagnostics;

import android.content.Context;
import android.os.Process;

public final class ProcessLogger {
  static {
    // The log prefix is built once but never used.
    StringBuilder prefixBuilder = new StringBuilder();
    String prefix = prefixBuilder.append("UID: [").append(Process.myUid()).append("]  PID: [").append(Process.myPid()).append("] ").toString();
    StringBuilder tagBuilder = new StringBuilder();
    String tag = tagBuilder.append(prefix).append("SplitInstallInfoProvider").toString();
  }

  public ProcessLogger(Context context) {
    String packageName = context.getPackageName();
  }
}
