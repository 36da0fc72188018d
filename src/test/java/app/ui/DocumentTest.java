package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document jobs. A document is read through {@link ProtectedFile} (FileSource.load, ArchiveLoader, LookupTable):
 * a file that carries no protection is read as it was written and is not taken as encrypted.
 */
class DocumentTest {

	@TempDir
	Path dir;

	@Test
	void unprotectedDocumentReadsAsWritten() throws Exception {
		final String text = "<document name=\"plan\"><asset code=\"A1\"/></document>";
		final File plain = Files.writeString(dir.resolve("plan.xml"), text).toFile();
		final ProtectedFile document = new ProtectedFile(plain);
		assertEquals(text, read(document));
		assertFalse(document.isEncrypted());

		final File empty = Files.createFile(dir.resolve("empty.xml")).toFile();
		assertEquals("", read(new ProtectedFile(empty)));
	}

	private static String read(final ProtectedFile file) throws Exception {
		try (InputStream in = file.openInput(null)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
