/*
 * Copies bundled SQLite files from the app's assets into the app's databases directory so helper
 * classes can open them by name. createDataBase replaces storyone.sqlite with a fresh copy each
 * time it runs, while createNavigation copies the named file only when none is there yet. Both
 * first create the databases directory if needed, and both print and then rethrow any I/O failure.
 */
package com.cg.maohewuya.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper {

	private final Context myContext;

	public DBHelper(Context context) {
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		boolean dbExist = false;

		if (!dbExist) {
			try {
				File file = new File(myContext.getApplicationInfo().dataDir
						+ "/databases/");
				// FileOutputStream does not create missing parent directories, so the folder is
				// made before the copy.
				if (!file.exists()) {
					file.mkdirs();
				}
				// Copy failures are printed and passed to the caller.
				this.copyDataBase("storyone.sqlite");
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void copyDataBase(String dbname) throws IOException {
		File dbf = new File(myContext.getApplicationInfo().dataDir
				+ "/databases/" + dbname);
		// Removes any existing copy so the asset version replaces it.
		if (dbf.exists()) {
			dbf.delete();
		}

		String outFileName = myContext.getApplicationInfo().dataDir
				+ "/databases/" + dbname;
		// Try-with-resources closes both streams even when a read or write throws.
		try (InputStream myInput = myContext.getAssets().open(dbname);
				OutputStream myOutput = new FileOutputStream(outFileName)) {
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read signals end of stream with -1.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}

	}
	
	public void createNavigation(String s) throws IOException
	{
		boolean dbExist = false;

		if (!dbExist) {
			try {
				File file = new File(myContext.getApplicationInfo().dataDir
						+ "/databases/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// The given name serves both as the asset path and as the output file name.
				copyNavigation(s);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private void copyNavigation(String dbname) throws IOException
	{
		File dbf = new File(myContext.getApplicationInfo().dataDir
				+ "/databases/" + dbname);
		// An existing copy is kept as is, so rows written into it remain across calls.
		if (!dbf.exists()) {
			String outFileName = myContext.getApplicationInfo().dataDir
					+ "/databases/" + dbname;
			try (InputStream myInput = myContext.getAssets().open(dbname);
					OutputStream myOutput = new FileOutputStream(outFileName)) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			}
		}	
	}
}
