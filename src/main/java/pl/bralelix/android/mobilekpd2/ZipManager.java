/*
 * Packs files into a ZIP stream and unpacks a ZIP stream into a directory using the java.util.zip
 * streams. zip copies each existing file into one flat entry and then closes the archive, which
 * also closes the caller's stream. unzip walks the entries in order. It creates a folder for each
 * directory entry, copies each file entry byte by byte, and skips any entry whose canonical path
 * lies outside the target directory.
 */
package pl.bralelix.android.mobilekpd2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {

	private static final int BUFFER = 2048;

	/*
	 * ZIP
	 */
	public static void zip(OutputStream outputStream, File[] files) throws IOException {

		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(outputStream);
			byte data[] = new byte[BUFFER];

			for (File file : files) {

				try {
					if (file.exists()) {
						FileInputStream fi = new FileInputStream(file);
						origin = new BufferedInputStream(fi, BUFFER);

						// Only the file's base name is stored, so two files with the same name
						// make putNextEntry throw a ZipException for a duplicate entry.
						ZipEntry entry = new ZipEntry(file.getName());
						out.putNextEntry(entry);
						int count;

						while ((count = origin.read(data, 0, BUFFER)) != -1) {
							out.write(data, 0, count);
						}
					}
				}
				finally {
					if (origin != null) {
						try {
							origin.close();
						}
						catch (IOException ignored) {
						}
					}
				}
			}
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException ignored) {
				}
			}
		}
	}

	/*
	 * UNZIP
	 */
	public static void unzip(InputStream inputStream, File outputDirectory) throws IOException {

		ZipInputStream zin = null;
		boolean someFileExtracted = false;
		try {
			zin = new ZipInputStream(inputStream);
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {

				if (ze.isDirectory()) {
					File outputDir = new File(outputDirectory, ze.getName());
					// skip directories that would be created outside the output directory
					if (outputDir.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
						dirChecker(outputDir.getPath());
					}
				}
				else {
					// With target /data/out, the entry ../x resolves to /data/x and is skipped;
					// appending the separator also rejects a sibling such as /data/out2.
					File outputFile = new File(outputDirectory, ze.getName());
					// skip entries that would be written outside the output directory
					if (!outputFile.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
						continue;
					}
					// FileOutputStream throws FileNotFoundException when the parent folder is
					// missing, so such an entry is skipped unless its folder already exists, for
					// example from an earlier directory entry.
					try (FileOutputStream fout = new FileOutputStream(outputFile)) {
						int c = zin.read();
						int size = 0;
						while (c != -1) {
							fout.write(c);
							size++;
							c = zin.read();
						}

						zin.closeEntry();
						someFileExtracted = true;
					}
					catch (FileNotFoundException e) {
						// files that cannot be created are skipped
					}
				}
			}
		}
		finally {
			if (zin != null) {
				try {
					zin.close();
				}
				catch (IOException ignored) {
				}
			}
		}
		// An archive with no entries, or whose file entries were all skipped, ends in an
		// IOException without a message.
		if(!someFileExtracted) {
			throw new IOException();
		}
	}

	private static void dirChecker(String path) {
		File f = new File(path);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
