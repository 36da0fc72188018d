package app.ui;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;

import javax.swing.filechooser.FileFilter;

/** File chooser filter for the file names that match a glob pattern; a null pattern lets every file pass. */
class PatternFilter extends FileFilter {

    private final String pattern;
    private final PathMatcher matcher;

    PatternFilter(String pattern) {
        this.pattern = pattern;
        this.matcher = pattern == null ? null : FileSystems.getDefault().getPathMatcher("glob:" + pattern);
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || matcher == null || matcher.matches(file.toPath().getFileName());
    }

    @Override
    public String getDescription() {
        return pattern == null ? "" : pattern;
    }
}
