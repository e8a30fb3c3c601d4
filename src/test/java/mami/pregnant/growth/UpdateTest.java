/*
 * Tests the update flows against StubServer. serve writes a listing file and each update's bytes
 * into StubServer.FOLDER, and the app's checks read from there. The settings path hands a newer
 * APK to ApkUpdateActivity, which downloads it into PathManager.UPDATE and then asks to install
 * it. The about path applies SQL and zip file updates in place. Two tests call VersionDBA and
 * Downloader directly. The @After method deletes the listing so that no update carries over into
 * the next test.
 */
package mami.pregnant.growth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mami.pregnant.growth.host.AppHost;
import mami.pregnant.growth.host.StubServer;
import mami.pregnant.growth.requester.Downloader;
import mami.pregnant.growth.update.ApkUpdateActivity;
import mami.pregnant.growth.update.UpdateItem;
import mami.pregnant.growth.update.VersionDBA;
import mami.pregnant.tools.PathManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final File LISTING = new File(StubServer.FOLDER, "updates.txt");
	private static final byte[] APK = "an apk of version 2".getBytes(StandardCharsets.UTF_8);

	/** The server holds these updates: a listing line and the file's bytes each. */
	private static void serve(Object... lineAndBytes) throws Exception {
		StringBuilder listing = new StringBuilder();
		for (int i = 0; i < lineAndBytes.length; i += 2) {
			listing.append(lineAndBytes[i]).append('\n');
			Files.write(new File(StubServer.FOLDER, lineAndBytes[i].toString().split(" ")[0]).toPath(), (byte[]) lineAndBytes[i + 1]);
		}
		Files.write(LISTING.toPath(), listing.toString().getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void holdNoUpdates() {
		LISTING.delete();
	}

	private static MamiSet settings() throws Exception {
		// Reaches the settings screen through Main, then MainInfo.
		Given.main().btnliuyanClick(null);
		((MainInfo) AppHost.next()).btnSetClick(null);
		return (MamiSet) AppHost.next();
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void settingsOfferANewerApkAndSayWhenThereIsNone() throws Exception {
		serve("app-2.apk apk 2 faster start", APK);
		MamiSet set = settings();
		// The app reports itself as version 1.0, against which the version-2 listing counts as
		// newer.
		assertEquals("孕妈每一天  v1.0", Given.text(set, R.id.TV_version));
		set.btnNewClick(null);
		Intent intent = AppHost.nextIntent();
		assertEquals(ApkUpdateActivity.class.getName(), intent.getComponent().getClassName());
		UpdateItem item = (UpdateItem) intent.getSerializableExtra("apkUpdateItem");
		assertEquals("2", item.getVersion());
		// The offered URL joins the update server base with the file name from the listing line.
		assertEquals("http://update.example/app-2.apk", item.getUrl());

		// Re-serving the listing as version 1 makes the same button report that the app is already
		// up to date, and no activity starts.
		serve("app-1.apk apk 1 the installed one", APK);
		set.btnNewClick(null);
		assertEquals("您用的已经是最新版本了。", latestMessage());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void startingTheUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception {
		serve("app-2.apk apk 2 faster start", APK);
		settings().btnNewClick(null);
		ApkUpdateActivity update = (ApkUpdateActivity) AppHost.next();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the offered version. Its positive button finishes the activity, toasts
		// that the download runs in the background, and ends with an install intent.
		assertEquals("程序版本：2", ((android.widget.TextView) dialog.findViewById(R.id.update_newapk_tvtip3)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(update.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("系统将在后台下载更新"));
		Intent install = AppHost.nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at the downloaded file itself, whose bytes must equal what was
		// served.
		File apk = new File(install.getData().getPath());
		assertEquals(PathManager.UPDATE + "app-2.apk", apk.getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aboutAppliesSqlAndFileUpdatesInPlace() throws Exception {
		settings().btnAboutClick(null);
		ManiAbout about = (ManiAbout) AppHost.next();
		about.btnNewClick(null);
		// With no listing on the server, the about screen reports that nothing is new.
		assertEquals("没有检测到新版本！", latestMessage());

		// A zip in memory with one entry. Once applied, the entry's path is kept under
		// PathManager.ROOT.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("tips/week.txt"));
			out.write("new tips".getBytes(StandardCharsets.UTF_8));
		}
		// The script opens with a comment line and spreads one UPDATE over four lines. The query
		// below shows that it still took effect on the app's database.
		serve("fix.sql sql 2 growth text", "-- week 1\nUPDATE growth\nSET growthPrecision='updated'\nWHERE growWeek='第1周';\n"
				.getBytes(StandardCharsets.UTF_8), "tips.zip file 2 new tips", zip.toByteArray());
		about.btnNewClick(null);
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(PathManager.DB.toString(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select growthPrecision from growth where growWeek=?", new String[] { "第1周" })) {
			assertTrue(c.moveToFirst());
			assertEquals("updated", c.getString(0));
		}
		// An applied script must be deleted from PathManager.UPDATE.
		assertFalse("an applied script is removed", new File(PathManager.UPDATE + "fix.sql").exists());
		assertEquals("new tips", new String(Files.readAllBytes(new File(PathManager.ROOT + "tips/week.txt").toPath()), StandardCharsets.UTF_8));
		// Unlike the settings path, applying these updates starts no activity.
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void anIndentedUpdateListIsReadWhole() {
		// Whitespace between tags must not break the parse: it still yields one item with its
		// version and type.
		ArrayList<UpdateItem> items = new VersionDBA().parseUpdateItemListXml(
				"<data>\n  <update>\n    <version>3</version>\n    <type>sql</type>\n  </update>\n</data>");
		assertEquals(1, items.size());
		assertEquals("3", items.get(0).getVersion());
		assertEquals("sql", items.get(0).getType());
	}

	@Test
	public void aDownloadResumesFromAPartialTempFile() throws Exception {
		// The server holds 20000 bytes of 7, and a 5000-byte .temp of zeros already sits locally.
		// A resumed download keeps the zeros and appends from offset 5000, so byte 4999 is 0 and
		// byte 5000 is 7. Afterwards the .temp file is gone.
		byte[] whole = new byte[20000];
		Arrays.fill(whole, (byte) 7);
		serve("big.bin file 1 big", whole);
		File local = new File(StubServer.FOLDER.getParentFile(), "downloads/big.bin");
		local.getParentFile().mkdirs();
		// The first 5000 bytes are already here (zeros, so that a fresh download would show).
		Files.write(new File(local + ".temp").toPath(), new byte[5000]);
		assertTrue(new Downloader().downloadFile(local.getPath(), "http://update.example/big.bin"));
		byte[] got = Files.readAllBytes(local.toPath());
		assertEquals(20000, got.length);
		assertEquals(0, got[4999]);
		assertEquals(7, got[5000]);
		assertFalse(new File(local + ".temp").exists());
	}
}
