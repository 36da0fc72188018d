package app.ui;

import java.io.File;

/** Reads a policy file whose root element holds the policy's entries directly, and applies them to the policy. */
public class ConfigLoader3 {

    private final Policy policy;
    private final File file;
    private ConfigElement root;

    public ConfigLoader3(Policy policy, File file) {
        this.policy = policy;
        this.file = file;
        try {
            this.root = ConfigParser.loadAuto(file);
        } catch (Exception ex) {
            DebugLog.printTrace(ex);
            this.root = null;
        }
    }

    /** True when the file parsed into an element tree this reader can apply. */
    public boolean isVersionSupported() {
        return this.root != null && this.root.isElement();
    }

    public void applyEntries() {
        new XmlImporter(this.policy).loadTree(this.file, this.root);
    }
}
