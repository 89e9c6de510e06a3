// Part of the replacement of the app's backend (a stand-in for the BeyondGoGo server): makes the placeholder
// images it serves (logos, galleries, menu and ad images, category marker images) as small plain PNGs generated
// in code, with java.util.zip only (no image library, no files). Each image is one solid shape whose colour is
// derived from the request path: a filled circle on a transparent ground for marker images, a solid square
// for everything else.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {

    private Png() {
    }

    /** The placeholder for an image path (e.g. "/img/marker/simple/00000001_01.png"). */
    public static byte[] forPath(String path) {
        String p = path == null ? "" : path.replaceAll("/+", "/");
        int rgb = colour(p);
        return p.contains("/marker/") ? circle(32, rgb) : square(p.contains("/ad/") ? 160 : 96, rgb);
    }

    /** A stable, fairly saturated colour from the text's hash. */
    static int colour(String text) {
        int h = text.hashCode();
        h ^= (h >>> 16);
        h *= 0x45d9f3b;
        h ^= (h >>> 16);
        int r = 40 + ((h) & 0xff) * 175 / 255;
        int g = 40 + ((h >>> 8) & 0xff) * 175 / 255;
        int b = 40 + ((h >>> 16) & 0xff) * 175 / 255;
        return (r << 16) | (g << 8) | b;
    }

    /** Solid square, RGB. */
    public static byte[] square(int size, int rgb) {
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        return encode(size, size, 2, raw);
    }

    /** Filled circle on a transparent ground, RGBA. */
    public static byte[] circle(int size, int rgb) {
        byte[] raw = new byte[size * (1 + size * 4)];
        double c = (size - 1) / 2.0, r2 = (size / 2.0) * (size / 2.0);
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean in = (x - c) * (x - c) + (y - c) * (y - c) <= r2;
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
                raw[i++] = (byte) (in ? 255 : 0);
            }
        }
        return encode(size, size, 6, raw);
    }

    private static byte[] encode(int w, int h, int colourType, byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);          // bit depth
            d.writeByte(colourType); // 2 = RGB, 6 = RGBA
            d.writeByte(0);          // compression
            d.writeByte(0);          // filter
            d.writeByte(0);          // interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream def = new DeflaterOutputStream(z)) {
                def.write(raw);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
