package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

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

	/** A workbook file is released once it has been read: no open file of the program still points to it. */
	@Test
	void workbookFileIsClosedAfterReading() throws Exception {
		final File sheet = Files.writeString(dir.resolve("sheet.txt"), "rows").toFile();
		new DocumentParser2().parse(sheet);
		try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(open.map(DocumentTest::target).anyMatch(sheet.toPath()::equals));
		}
	}

	private static Path target(final Path descriptor) {
		try {
			return Files.readSymbolicLink(descriptor);
		} catch (IOException e) {
			return descriptor;
		}
	}

	private static String read(final ProtectedFile file) throws Exception {
		try (InputStream in = file.openInput(null)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
