/*
 * Fixed storage paths under the external storage root; each constant's string is its path, and
 * later constants build on earlier, already initialised ones.
 */
package mami.pregnant.tools;

import android.os.Environment;

public enum PathManager {
	SDCARD(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"), ROOT(
			SDCARD.toString() + "SesameCity/"), DB(SDCARD.toString()
			+ "Mami/pregnant.db"), SQL(ROOT.toString() + "UpdateSql.sql"), UPDATE(ROOT.toString()
					+ "Update/"),TEMPHEADIMG(ROOT.toString()
							+ "TempHeadImg/");

	private String dirStr = "";

	private PathManager(String dirStr) {
		this.dirStr = dirStr;
	}

	public String toString() {
		return this.dirStr;
	}
}
