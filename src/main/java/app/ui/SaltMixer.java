package app.ui;

/** Derives the bytes that wrap a file's shared key from a salt and a password. */
final class SaltMixer {
    private SaltMixer() {
    }

    /**
     * The wrapping bytes for salt and password: the keyed digest of the password over the salt's keyed digest, so
     * they differ from the stored check digest and need the password.
     */
    static byte[] mix(byte[] salt, char[] password) {
        return KeyedDigest.digestWithKey(KeyedDigest.digestWithKey(salt, password), password);
    }
}
