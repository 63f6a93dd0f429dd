package inet.otb;

/**
 * This utility class is intended for converting data and image to internal
 * format ready to be transfered to handsets/devices
 */
public class Util {
    /**
     * convert a byte value to its 2-byte hex format string
     */
    public static String toHexString(byte b) {
        char[] array = { '0', '0' };
        char[] s = "0123456789ABCDEF".toCharArray();
        // Masking before the shift keeps the nibble unsigned, so (byte)0xA5 gives "A5" and -1
        // gives "FF".
        int i = (b & 0x00000000000000F0) >>> 4;
        array[0] = s[i];
        i = b & 0x000000000000000F;
        array[1] = s[i];

        return new String(array);
    }
    /**
     * convert a byte array to its 2-byte hex format string
     */
    public static String toHexString(byte[] array) {
        // Null or empty input gives null, not an empty string.
        if (array == null || array.length == 0)
            return null;
        String result = "";
        for (int i = 0; i < array.length; i++)
            result += toHexString(array[i]);
        return result;
    }
    /**
     * convert an array of boolean value into an array of bytes 
     */
    public static byte[] booleanToBytes(boolean[] bits) {
        // Bits are packed most significant first. Any leftover count not divisible by 8 goes
        // right-aligned into result[0]. Ten bits give 2 bytes: bits 0-1 are the low two bits of
        // byte 0, and bit 2 is 0x80 of byte 1.
        int nBytes = bits.length / 8;
        int nBits = bits.length % 8;

        int nAbleByte = 0;
        if (nBits > 0) nAbleByte = 1;
        nBytes += nAbleByte;

        byte[] result = new byte[nBytes];

        if (nBits > 0) { //saving the first part of the bits
            for (int j = 0; j < nBits; j++) {
                if (bits[j]) {
                    //position of this bit on the result
                    result[0] |= 1 << (nBits - j - 1);
                }
            }
        }

        // now saving the later part of the bits
        for (int i = 0; i < result.length - nAbleByte; i++) {
            int resultByte = 0;
            int position;
            for (int j = 0; j < 8; j++) {
                // The full bytes start after the nBits leftover bits.
                position = (i << 3) + j + nBits;
                // first, determine the required position of the bit in the
                // value to be saved in resultByte
                if (bits[position]) {
                    resultByte |= 1 << (7 - j);
                }
            }
            result[i + nAbleByte] = (byte) resultByte;
        }
        return result;
    }
}
