package app.ui;

/** An ordered chain of entries; two paths are equal when they hold the same entries in the same order. */
class ComponentPath {
    private final Component2[] components;
    private final String pathText;
    private int hash;

    // ===========================================================================
    // Obfuscated strings

    private static final String[] strings;

    private static final int[] STRING_MASKS = {8, 96, 12, 61, 51, 64, 21};

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        while (packedLength > 0) {
            char[] next = packed.substring(++pos, pos + partLength).toCharArray();
            int i2 = 0;
            do {
                next[i2] = (char) (next[i2] ^ (88 ^ STRING_MASKS[i2 % 7]));
                i2++;
            } while (i2 < next.length);
            decoded[count++] = new String(next).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    ComponentPath(Component2 firstNode) {
        components = new Component2[1];
        components[0] = firstNode;
        pathText = "";
        hash = firstNode.hashCode();
    }

    ComponentPath(ComponentPath oldPath, Component2 freshNode) {
        components = new Component2[oldPath.size() + 1];
        System.arraycopy(oldPath.components, 0, components, 0, oldPath.size());
        components[components.length - 1] = freshNode;

        StringBuilder temp = new StringBuilder(strings[0]);
        for (int i = 1; i < components.length; i++)
            temp.append(strings[1]).append(components[i].getName());
        pathText = temp.toString();

        int h = 0;
        for (Component2 e : components)
            h ^= e.hashCode();
        hash = h;
    }

    private int size() {
        return components.length;
    }

    @Override
    public String toString() {
        return pathText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)  return true;
        if (obj == null || getClass() != obj.getClass())  return false;

        ComponentPath other = (ComponentPath)obj;

        // Must contain all of the same entries in the same order
        if (components.length != other.components.length)  return false;
        for (int i = 0; i < components.length; i++) {
            if (!components[i].equals(other.components[i]))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
