package app.ui;

/** The block cipher under StreamCipher: encrypts a 4x4 byte state in place with the round keys of a KeySchedule. */
public class CipherCore {
    /** Substitution table, built from the multiplicative inverse in GF(2^8) and the affine map. */
    static final byte[] sbox = new byte[256];

    static {
        for (int x = 0; x < 256; x++) {
            int inv = 0;
            if (x != 0) {
                for (int y = 1; y < 256; y++) {
                    if (mul(x, y) == 1) {
                        inv = y;
                        break;
                    }
                }
            }
            int s = inv;
            int result = inv;
            for (int i = 0; i < 4; i++) {
                s = ((s << 1) | (s >> 7)) & 0xff;
                result ^= s;
            }
            sbox[x] = (byte) (result ^ 0x63);
        }
    }

    private final KeySchedule keys;

    CipherCore(KeySchedule keys) {
        this.keys = keys;
    }

    private static int mul(int a, int b) {
        int product = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                product ^= a;
            }
            a = (a & 0x80) != 0 ? ((a << 1) ^ 0x11b) : (a << 1);
            b >>= 1;
        }
        return product & 0xff;
    }

    /** Encrypts state[row][column] in place. */
    void encryptBlock(byte[][] state) {
        addRoundKey(state, 0);
        for (int round = 1; round <= keys.rounds; round++) {
            for (int r = 0; r < 4; r++) {
                byte[] shifted = new byte[4];
                for (int c = 0; c < 4; c++) {
                    shifted[c] = sbox[state[r][(c + r) & 3] & 0xff];
                }
                System.arraycopy(shifted, 0, state[r], 0, 4);
            }
            if (round < keys.rounds) {
                for (int c = 0; c < 4; c++) {
                    int a0 = state[0][c] & 0xff, a1 = state[1][c] & 0xff;
                    int a2 = state[2][c] & 0xff, a3 = state[3][c] & 0xff;
                    state[0][c] = (byte) (mul(a0, 2) ^ mul(a1, 3) ^ a2 ^ a3);
                    state[1][c] = (byte) (a0 ^ mul(a1, 2) ^ mul(a2, 3) ^ a3);
                    state[2][c] = (byte) (a0 ^ a1 ^ mul(a2, 2) ^ mul(a3, 3));
                    state[3][c] = (byte) (mul(a0, 3) ^ a1 ^ a2 ^ mul(a3, 2));
                }
            }
            addRoundKey(state, round);
        }
    }

    private void addRoundKey(byte[][] state, int round) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                state[r][c] ^= keys.schedule[round][r][c];
            }
        }
    }
}
