package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

// Chooses files and data sources for opening and saving, remembering the
// directories that were used last.
public class FileChooser {

	private DataSource source;
	private File directory;

	private ChooserState openChooser;
	private ChooserState saveChooser;

	public static FileChooser open(File directory, GraphicsConfiguration gc) {
		try {
			return new FileChooser(directory, gc);
		}
		catch (IOException exception) {
			ErrorDialogs.showError(gc, "", exception);
			return null;
		}
	}

	private FileChooser(File directory, GraphicsConfiguration gc) throws IOException {
		this.directory = directory;
		if (openChooser == null) {
			openChooser = new ChooserState(this.directory);
		}
		openChooser.setInitialDirectory(this.directory);
		source = FileSource.chooseToOpen(Messages.parentOf(gc), openChooser);
		this.directory = openChooser.getResult();
		if (this.directory != null) {
			PreferenceStore.putValue(strings[6], this.directory.getCanonicalPath());
		}
	}

	public FileChooser() {
		String dirName = PreferenceStore.getValue(strings[8], null);
		if (dirName != null && !dirName.isEmpty()) {
			directory = new File(dirName);
		}
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			directory = Messages.defaultDirectory();
		}
	}

	public FileChooser(DataSource source) {
		this();
		this.source = source;
		if (source.getClass() == FileSource.class) {
			directory = ((FileSource) source).getFile().getParentFile();
		}
	}

	static FileChooser forKey(String key) {
		boolean debug = DebugLog.isVerbose();
		try {
			DataSource dataSource;
			String kind = PreferenceStore.getValueInNode(key, strings[10], strings[14]);
			parsed: {
				if (kind.equals(strings[11])) {
					dataSource = FileSource.parse(key);
					if (debug) {
						break parsed;
					}
				}
				if (!kind.equals(strings[4])) {
					return null;
				}
				if (!Features.isSecondaryAvailable()) {
					return null;
				}
				dataSource = StreamSource.parse(key);
				if (!debug) {
					return null;
				}
			}
			if (dataSource == null) {
				return null;
			}
			return new FileChooser(dataSource);
		} catch (Exception e) {
			ErrorDialogs.showError(strings[16] + key + "", e);
		}
		return null;
	}

	void setMessage(String message) {
		if (source != null) {
			source.setPath(message);
		}
	}

	public DataSource load(int mode, GraphicsConfiguration gc) throws IOException, SourceException {
		if (mode == 0) {
			if (openChooser == null) {
				openChooser = new ChooserState(directory);
			}
			openChooser.setInitialDirectory(directory);
			FileSource fileSource = FileSource.chooseToOpen(Messages.parentOf(gc), openChooser);
			directory = openChooser.getResult();
			if (directory != null) {
				PreferenceStore.putValue(strings[8], directory.getCanonicalPath());
			}
			return fileSource;
		}
		if (mode == 1) {
			return StreamSource.createNew(gc);
		}
		return null;
	}

	public DataSource loadNamed(int mode, String name, GraphicsConfiguration gc) throws IOException, SourceException {
		if (mode == 0) {
			if (openChooser == null) {
				openChooser = new ChooserState(directory);
			}
			if (source != null && source instanceof FileSource) {
				FileSource fileSource = (FileSource) source;
				openChooser.setSelectedFile(fileSource.getFile());
			}
			FileSource fileSource = FileSource.chooseToCreate(Messages.parentOf(gc), openChooser);
			directory = openChooser.getResult();
			if (directory != null) {
				PreferenceStore.putValue(strings[8], directory.getCanonicalPath());
			}
			return fileSource;
		}
		if (mode == 1) {
			return StreamSource.createNamed(name, gc);
		}
		return null;
	}

	public File exportFile(Session workspace, String type, String description, String extension, GraphicsConfiguration gc)
		throws IOException {
		if (openChooser == null) {
			openChooser = new ChooserState(directory);
		}
		openChooser.reset();
		ExtensionFilter.configure(openChooser, description, extension);
		openChooser.setMessage(String.format(strings[12], type, Messages.localize(strings[2])));
		String lastDirectory =
			PreferenceStore.getValueForScope(workspace, strings[21] + extension, null);
		if (lastDirectory != null) {
			openChooser.setSelectedFile(new File(lastDirectory));
		}
		int returnValue = openChooser.showOpen(Messages.parentOf(gc));
		if (returnValue != 0) {
			return null;
		}
		File file = openChooser.getSelected();
		if (file == null || !file.exists()) {
			return null;
		}
		PreferenceStore.putValueForScope(workspace, strings[15] + extension, file.getCanonicalPath());
		return file;
	}

	public File promptSave(Session workspace, String title, GraphicsConfiguration gc)
		throws IOException {
		boolean debug = DebugLog.isVerbose();
		String lastDirectory =
			PreferenceStore.getValueForScopeNode(workspace, strings[9], strings[22], null);
		File dir = (lastDirectory == null && debug ? directory : new File(lastDirectory));
		if (saveChooser == null) {
			saveChooser = new ChooserState(dir);
		}
		saveChooser.reset();
		int dot = title.lastIndexOf('.');
		if (dot > 0) {
			String ext = title.substring(dot+1);
			if (ext.length() > 0) {
				saveChooser.addFilter(new ExtensionFilter(ext));
			}
		}
		File file = new File(dir, title);
		saveChooser.setSelectedFile(file);
		String message = String.format(strings[12], Messages.localize(strings[9]), Messages.localize(strings[23]));
		saveChooser.setMessage(message);
		for (;;) {
			int returnValue = saveChooser.showSaveDialog(Messages.parentOf(gc));
			if (returnValue != 0) {
				return null;
			}
			file = saveChooser.getSelected();
			if (file == null) {
				return null;
			}
			// ask before overwriting an existing file
			if (file.exists()) {
				int result = JOptionPane.showConfirmDialog(
					Messages.dialogParent(gc),
					Messages.format(strings[3], file.getName()), message,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					break;
				}
				else if (result != JOptionPane.NO_OPTION) {
					return null;
				}
				continue;
			}
			else {
				break;
			}
		}
		File newDir = file.getParentFile();
		PreferenceStore.putValueForScopeNode(workspace, strings[9], strings[22], newDir.getCanonicalPath());
		return file;
	}

	public File saveFile(Session workspace, String name, GraphicsConfiguration gc)
		throws IOException {
		boolean debug = DebugLog.isVerbose();
		String lastDirectory =
			PreferenceStore.getValueForScopeNode(workspace, strings[9], strings[22], null);
		File dir = (lastDirectory == null && debug ? directory : new File(lastDirectory));
		if (saveChooser == null) {
			saveChooser = new ChooserState(dir);
		}
		saveChooser.reset();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			String ext = name.substring(dot+1);
			if (ext.length() > 0) {
				saveChooser.addFilter(new ExtensionFilter(ext));
			}
		}
		saveChooser.setSelectedFile(new File(dir, name));
		String saveString = Messages.localize(strings[9]) + strings[0];
		saveChooser.setMessage(saveString);
		int returnValue = saveChooser.showOpen(Messages.parentOf(gc));
		if (returnValue != 0) {
			return null;
		}
		File file = saveChooser.getSelected();
		if (file == null || !file.exists()) {
			return null;
		}
		File newDir = file.getParentFile();
		PreferenceStore.putValueForScopeNode(workspace, strings[9], strings[22], newDir.getCanonicalPath());
		return file;
	}

	public File selectFile(Session workspace, GraphicsConfiguration gc)
		throws IOException {
		boolean quiet = DebugLog.isQuiet();
		String lastDirectory =
			PreferenceStore.getValueForScopeNode(workspace, strings[5], strings[13], null);
		File dir = (lastDirectory == null && !quiet ? directory : new File(lastDirectory));
		if (saveChooser == null) {
			saveChooser = new ChooserState(dir);
		}
		saveChooser.reset();
		saveChooser.addFilter(new PatternFilter(null));
		String message = String.format(strings[17], Messages.localize(strings[1]), Messages.localize(strings[7]));
		saveChooser.setMessage(message);
		String fileName = PreferenceStore.getValueForScope(workspace, strings[19], null);
		if (fileName != null) {
			saveChooser.setSelectedFile(new File(fileName));
		}
		for (;;) {
			int returnValue = saveChooser.showSaveDialog(Messages.parentOf(gc));
			if (returnValue != 0) {
				return null;
			}
			File file = saveChooser.getSelected();
			if (file == null) {
				return null;
			}
			// ask before overwriting an existing file
			if (file.exists()) {
				int result = JOptionPane.showConfirmDialog(
					Messages.dialogParent(gc), Messages.format(strings[20], file.getName()), message,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					PreferenceStore.putValueForScope(workspace, strings[18], file.getCanonicalPath());
					return file;
				} 
				else if (result != JOptionPane.NO_OPTION) {
					return null;
				}
			} 
			else {
				PreferenceStore.putValueForScope(workspace, strings[18], file.getCanonicalPath());
				return file;
			}
		}
	}

	@Override
	public String toString() {
		return source == null ? "" : source.toString();
	}

	public DataSource getSource() {
		return source;
	}

	public void setSource(DataSource source) {
		this.source = source;
	}

	public File getDirectory() {
		return directory;
	}

	private static final String[] strings;

	// The string table is stored encoded in two blocks of length-prefixed segments;
	// each character is XORed with the block's key and a repeating seven-value mask.
	static {
		String[] decoded = new String[24];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0007';
		int key = 65;
		boolean lastBlock = false;
		int index = -1;
		while (encodedLength > 0) {
			index++;
			char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 116;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < encodedLength) {
				segmentLength = encoded.charAt(index);
			}
			else if (lastBlock) {
				break;
			}
			else {
				encoded = "";
				encodedLength = "".length();
				segmentLength = '\t';
				index = -1;
				key = 14;
				lastBlock = true;
			}
		}
		strings = decoded;
	}
}
