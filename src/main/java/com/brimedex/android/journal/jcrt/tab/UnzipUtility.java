package com.brimedex.android.journal.jcrt.tab;

import java.io.IOException;

/**
 * Unzips a zip file into a folder.
 */
public class UnzipUtility {

	public void unzip(String zipFilePath, String destinationDirectory) throws IOException {
		if (!Util.extractZipFile(zipFilePath, destinationDirectory, 4096)) {
			throw new IOException("Could not unzip " + zipFilePath);
		}
	}
}
