// Stands in for a byte-string helper (as okio's ByteString.of(bytes).hex()): lower-case hex of a byte array.
package codec;

public final class HexCodec {
    private final byte[] bytes;

    private HexCodec(byte[] bytes) {
        this.bytes = bytes;
    }

    public static HexCodec of(byte[] bytes) {
        return new HexCodec(bytes.clone());
    }

    public String hex() {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
