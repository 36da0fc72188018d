/*
 * Records a status in the owning loader's localization maps, keyed by the definition, the given
 * node and either the spec's branch or its attribute. When neither store ends the call, it writes
 * a labelled debug line with the spec instead.
 */
package app.ui;

class Binding4 {
    /**
     * Set once by the static initializer and used only as the label of the debug line in register.
     */
    private static final String TEXT;
    Item3 definition;
    TreeNode3 spec;
    final SchemaLoader owner;

    static {
        TEXT = decodeString();
    }

    Binding4(SchemaLoader owner, Item3 definition, TreeNode3 spec) {
        this.owner = owner;
        this.definition = definition;
        this.spec = spec;
    }

    public void register(TreeNode4 node, Status status) {
        int mode = Flags4.readMode();
        Node3 branch = this.spec.getBranch();
        Container2 attribute = this.spec.getAttribute();
        if (branch != null) {
            // The branch is checked first and goes to the key map; a nonzero mode then returns
            // before the attribute is looked at.
            SchemaLoader.getRegistry(this.owner).getLocalization().getKeyMap().put(new Binding(this.definition, node, branch), status);
            if (mode != 0) {
                return;
            }
        }
        if (attribute != null) {
            // Attributes go to the value map under a CellKey built from the same definition and
            // node.
            SchemaLoader.getRegistry(this.owner).getLocalization().getValueMap().put(new CellKey(this.definition, node, attribute), status);
            if (mode != 0) {
                return;
            }
        }
        // Reached when the spec has neither a branch nor an attribute, or when the mode is zero.
        DebugLog.printLabeled(TEXT, this.spec);
    }

    // Unpacks the class's string from its encoded form.
    private static String decodeString() {
        char[] chars = "".toCharArray();
        int key = 26;
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 119;
                    break;
            }
            // Each char is XORed with the key combined with a mask that repeats every seven
            // positions, so index 7 uses the same mask as index 0.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
