/*
 * Extracts a zip archive into a directory, returning true once every entry is handled and false
 * after logging any exception.
 */
package mami.pregnant.tools;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipTool {
	/** Extracts every entry of zipFile under targetDir; an existing file is kept unless overwrite. */
	public static boolean unZip(String zipFile, String targetDir, boolean overwrite) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			File root = new File(targetDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(root, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are made for each file, so entries work even when the archive
				// lists no directory entry for them.
				out.getParentFile().mkdirs();
				// An existing file is skipped only after its parent is made, which leaves the
				// directories in place either way.
				if (out.exists() && !overwrite) {
					continue;
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				os.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("[ZipTool]", "unZip " + zipFile, e);
			return false;
		} finally {
			// The archive is closed even on failure; files written before the failure stay on
			// disk.
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
