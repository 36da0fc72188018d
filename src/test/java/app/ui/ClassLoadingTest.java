package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every compiled class of the program loads: the static blocks that decode the
 * hidden string tables run over their empty data without throwing.
 */
class ClassLoadingTest {

	@Test
	void everyClassInitialises() throws IOException, URISyntaxException {
		final Path root = Path.of(Messages2.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		final List<String> failures = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (final Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
				final String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				try {
					Class.forName(name, true, getClass().getClassLoader());
				} catch (final Throwable e) {
					failures.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
				}
			}
		}
		assertEquals(List.of(), failures);
	}
}
