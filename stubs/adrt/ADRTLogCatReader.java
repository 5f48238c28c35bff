/*
 * Stand-in for the log reader of the IDE's debugger that the app was written in (a host tool, not
 * part of the app). Both activities call it first; here it does nothing, so the app runs without
 * the IDE.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String debuggerPackageName) {
    }
}
