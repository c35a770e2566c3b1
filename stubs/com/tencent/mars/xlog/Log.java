// Stand-in for the xlog logging library (not served by any registry): writes each line to
// standard error instead of a mapped log file.
package com.tencent.mars.xlog;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void i(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void v(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void w(String tag, String msg) {
        write("W", tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format) {
        write("E", tag, format + '\n' + android.util.Log.getStackTraceString(tr));
    }

    private static void write(String level, String tag, String msg) {
        System.err.println(level + "/" + tag + ": " + msg);
    }
}
