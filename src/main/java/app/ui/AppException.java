package app.ui;

/**
 * Exception whose message is passed through {@link Messages#translate} before use.
 */
public class AppException extends Exception {
    /** Decoded message parts. */
    private static final String[] messages;

    static {
        setDecodeKeys(new int[2]);

        String es[] = new String[2];
        java.util.Arrays.fill(es, "");

        int index = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 9;
        int position = -1;
        while (dataLength > 0) {
            position++;
            char chars[] = data.substring(position, position + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (72 ^ mask));
                pos++;
            } while (pos < chars.length);
            es[index++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else {
                break;
            }
        }

        messages = es;
    }

    /**
     * Default message.
     */
    public AppException() {
        super(Messages.translate(messages[0]));
    }

    /**
     * Create a new exception with the supplied message.
     *
     * @param message The message to be passed back.
     */
    public AppException(String message) {
        super(Messages.translate(message));
    }

    /**
     * Create a new exception with the supplied message.
     *
     * @param message The message to be passed back.
     * @param testing {@code true} to translate the message first
     */
    public AppException(boolean testing, String message) {
        super(testing ? Messages.translate(message) : message);
    }

    /**
     * Supply more detail in the exception.
     *
     * @param message The message to be passed back.
     * @param detail  Additional detailed information.
     */
    public AppException(String message, String detail) {
        super(Messages.translate(message) + messages[1] + detail);

        if (Messages.getBundle() == null) {
            setDecodeKeys(new int[4]);
        }
    }

    /**
     * Generate string representation.
     */
    @Override
    public String toString() {
        return getMessage();
    }

    /**
     * Set decoder settings.
     */
    public static void setDecodeKeys(int nums[]) {
        tag_x = nums;
    }

    /**
     * Access decode keys.
     */
    public static int[] getDecodeKeys() {
        return tag_x;
    }

    private static int tag_x[];
}
