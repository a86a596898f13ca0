/*
 * Logs one line through LogFileHelper and checks the "smartlog" file among the app's files.
 */
package com.smart.util;

import static org.junit.Assert.assertEquals;

import com.smart.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The app's log file, kept among the app's own files. */
public class LogFileHelperTest extends Host {

	@Test
	public void aLoggedLineIsInTheLogFile() throws Exception {
		LogFileHelper.log("run saved");
		// The whole file must equal the text, so the entry is written with no prefix or line break
		// and nothing is in the file before it.
		assertEquals("run saved", new String(Files.readAllBytes(new File(app.getFilesDir(), "smartlog").toPath()), StandardCharsets.UTF_8));
	}
}
