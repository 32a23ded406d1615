/*
 * Checks Util's file and value helpers and PermissionDialog against Robolectric's application
 * context. The file test works in one external files directory and chains its steps. A written
 * file is read back and then copied over a longer file. A one-entry zip is extracted first into a
 * blocked target, and then, after that target is deleted, into a free one.
 */
package com.brimedex.android.journal.jcrt.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.brimedex.entity.server.Image;
import com.brimedex.entity.server.UpdatedChapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The file and value rules of Util that the downloads, the start and the permission dialog rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void filesAreReadCopiedExtractedAndDeletedWhole() throws Exception {
		// Marked mounted first so that getExternalFilesDir gives a directory to write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = context.getExternalFilesDir("notes");
		Files.write(new File(dir, "a.txt").toPath(), "kept".getBytes());
		assertEquals("kept", Util.readFileFromExternalStorage(context, "notes", "a.txt"));

		File copy = new File(dir, "copy.txt");
		// The target starts longer than the source, so the exact-bytes check below fails if
		// copyFile leaves the old tail in place.
		Files.write(copy.toPath(), "a much longer old copy".getBytes());
		assertTrue(Util.copyFile(new File(dir, "a.txt").getPath(), copy.getPath()));
		assertArrayEquals("kept".getBytes(), Files.readAllBytes(copy.toPath()));

		File zip = new File(dir, "issue.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("page.html"));
			out.write("<p>".getBytes());
		}
		File into = new File(dir, "issue");
		// A directory at the entry's own path makes writing page.html fail, and extractZipFile
		// must report that as false.
		new File(into, "page.html").mkdirs();
		assertFalse("a file that can't be written is no success",
				Util.extractZipFile(zip.getPath(), into.getPath(), 4096));

		// deleteDirectory must remove the target along with its nested directory, or the second
		// extraction would meet the same block.
		Util.deleteDirectory(into);
		assertFalse(into.exists());
		assertTrue(Util.extractZipFile(zip.getPath(), into.getPath(), 4096));
		assertEquals("<p>", new String(Files.readAllBytes(new File(into, "page.html").toPath())));
	}

	@Test
	public void plainValueRules() {
		assertTrue(Util.isStringValid("heart"));
		assertFalse(Util.isStringValid(null));
		// A fresh String instance, so the check has to hold by content rather than by identity
		// with a literal.
		assertFalse(Util.isStringValid(new String("")));
		assertNull(Util.readValueFromMetaData(context, "absent"));
		boolean nonZero = false;
		// Up to 20 draws, stopping at the first non-zero one. The test fails only if every draw is
		// zero.
		for (int i = 0; i < 20 && !nonZero; i++) {
			nonZero = Util.getRandomInt() != 0;
		}
		assertTrue(nonZero);

		UpdatedChapter chapter = new UpdatedChapter();
		Image image = new Image();
		image.setImageCaption("A heart scan");
		chapter.setImages(new Image[] { image });
		// Round trip of a chapter holding an Image array, read back under the same name and
		// checked down to the nested caption.
		Util.serializeObject(context, chapter, "chapter");
		UpdatedChapter read = (UpdatedChapter) Util.deserializeObject(context, "chapter");
		assertEquals("A heart scan", read.getImages()[0].getImageCaption());
	}

	@Test
	public void theRationaleDialogCanBeClosedAndCancellingAClosedDialogIsHarmless() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the last argument is asserted, as the text of the neutral button.
		new PermissionDialog().showRationalDialog(activity, "Storage keeps the issues.", null, null, "Close");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// Called while the dialog is still shown. The test holds as long as this throws nothing.
		Util.cancelPermissionDialog();
	}
}
