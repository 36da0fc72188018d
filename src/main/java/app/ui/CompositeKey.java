/*
 * Builds lookup keys as a chain: the one-argument constructor holds only a root Component2, and
 * the three-argument constructor copies an existing key's parts and appends one Key and one
 * Component2. Hash and description are computed once at construction and returned by hashCode and
 * toString, so equal chains hash alike and can serve as map keys.
 */
package app.ui;

/**
 * Key made of a root entry followed by pairs of a key and an entry. Equality compares all parts
 * in order; the description lists every pair after the root.
 */
class CompositeKey {
    private final Object[] parts;
    private int hash;
    private final String description;

    CompositeKey(Component2 mainContext) {
        parts = new Object[]{mainContext};
        description = "";
        hash = mainContext.hashCode();
    }

    CompositeKey(CompositeKey source, Key next, Component2 context) {
        // Copies source's parts and adds two slots; a root-only source of length 1 gives [root,
        // next, context] of length 3, and extending that gives length 5.
        parts = new Object[source.size() + 2];
        System.arraycopy(source.parts, 0, parts, 0, source.size());
        parts[parts.length - 2] = next;
        parts[parts.length - 1] = context;
        StringBuilder descriptionBuilder = new StringBuilder();
        // Starts at 1 so the root is left out; each Key opens a bracketed pair with its name and
        // separator, and each Component2 closes it with its name.
        for (int i = 1; i < parts.length; i++) {
            boolean synchronous = parts[i] instanceof Key;
            if (synchronous) {
                Key key = (Key) parts[i];
                descriptionBuilder.append('[').append(key.getName()).append(separator);
            }
            if (parts[i] instanceof Component2) {
                descriptionBuilder.append(((Component2) parts[i]).getName()).append(']');
            }
        }
        description = descriptionBuilder.toString();
        {
            int hash = 0;
            // XOR of every part's hash; for a single part this equals that part's own hash,
            // matching the root-only constructor.
            for (Object part : parts) hash ^= part.hashCode();
            this.hash = hash;
        }
    }

    private int size() {
        return parts.length;
    }

    @Override
    public String toString() {
        return description;
    }

    private static final String separator;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 52;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (64 ^ key));
        }
        separator = new String(chars).intern();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompositeKey key = (CompositeKey) o;
        // Length check first so the loop cannot run past the other array; parts are compared by
        // position, so order matters.
        if (parts.length != key.parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals(key.parts[i])) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
