/*
 * Pairs a resource file with a display name, which toString returns. The static setters store an
 * entry's from and to values and return the value they stored.
 */
package app.ui;

public class ProjectEntry {
	private final String name;
	private final ResourceFile file;
	private String from, to;

	public ProjectEntry(ResourceFile file, String name) {
		this.file = file;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	static String setFrom(ProjectEntry entry, String value) {
		entry.from = value;
		return value;
	}

	static String setTo(ProjectEntry entry, String value) {
		entry.to = value;
		return value;
	}
}
