/*
 * One eagerly made instance: init installs it as the default handler at most once per application
 * context and remembers the handler it replaced. uncaughtException writes the report, then passes
 * the same thread and throwable on.
 */
package com.beltetia;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The default uncaught-exception handler: keeps a report in files/crash-TIME.log, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Every activity calls init; only the application's first installs. A handler put in after
		// this one (the map's) hands on to it, and taking the default back from it would loop.
		if (this.context != context.getApplicationContext()) {
			// Only the application context is kept, so this static instance holds on to no
			// activity.
			this.context = context.getApplicationContext();
			if (Thread.getDefaultUncaughtExceptionHandler() != this) {
				previous = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// One timestamp both names the file and dates its first line, so the two match.
		long time = System.currentTimeMillis();
		try {
			// Before init, context and previous are both null: the write fails into the catch and
			// nothing is handed on.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash-" + time + ".log")));
			pw.println(new Date(time) + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
