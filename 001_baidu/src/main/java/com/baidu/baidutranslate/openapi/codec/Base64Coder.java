/*
 * Converts between binary data and Base64 text using the standard alphabet with '+', '/' and '='
 * padding. decode reads bytes holding Base64 characters, skips whitespace anywhere and returns
 * null on any other character. encode writes a newline after every 76 encoded characters and turns
 * the bytes into a String with the given charset. The two methods share only the alphabet:
 * ENCODE_TABLE for encoding, and arithmetic on character ranges for decoding.
 */
package com.baidu.baidutranslate.openapi.codec;

import java.io.UnsupportedEncodingException;

public final class Base64Coder {

    /**
     * Maps each 6-bit value 0..63 to its Base64 character; decode reverses the same mapping with
     * range arithmetic, so the two must stay in step.
     */
    private static final byte[] ENCODE_TABLE = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9',
            '+', '/'
    };

    /**
     * Decodes the whole array; see the two-argument form.
     */
    public static byte[] decode(byte[] in) {
        return decode(in, in.length);
    }

    /**
     * Decode data from BASE64 code into binary data.
     *
     * @return decoded data
     */
    public static byte[] decode(byte[] in, int length) {
        // Upper bound on the decoded size, taken before whitespace and padding are removed; the
        // result is trimmed to the real count at the end. Inputs shorter than four bytes give an
        // empty array.
        int outlen = length / 4 * 3;
        if (outlen == 0) {
            return new byte[0];
        }
        byte[] out = new byte[outlen];

        int padding = 0;
        byte mark = in[length-1];
        // Strips trailing whitespace and '=' from the end and counts the '=' signs, so the main
        // loop sees only data characters and the tail can be finished from the padding count.
        while (mark == '\n' || mark == '\r' || mark == ' ' || mark == '\t' || mark == '=') {
            if (mark == '=') {
                padding++;
            }
            --length;
            mark = in[length-1];
        }

        int size = 0;
        int offset = 0;
        int shift = 0;
        for (int i = 0; i < length; i++) {
            byte b = in[i];
            int bits = 0;
            if (b == '\n' || b == '\r' || b == ' ' || b == '\t') {
                continue;
            } else if (b >= 'A' && b <= 'Z' ) {
                bits = b - 'A';
            } else if ( b >= 'a' && b <= 'z' ) {
                bits = b - 'a' + 26;
            } else if ( b >= '0' && b <= '9' ) {
                bits = b - '0' + 52;
            } else if ( b == '+' ) {
                bits = 62;
            } else if ( b == '/' ) {
                bits = 63;
            } else {
                return null;
            }
            // Accumulates 6 bits per character; after every fourth character 24 bits are ready and
            // are written out as three bytes. Only the low 24 bits are read, so older bits left in
            // the int do no harm.
            shift = (shift << 6) | bits;
            if (size % 4 == 3) {
                out[offset++] = (byte) ((shift & 0xFF0000) >> 16);
                out[offset++] = (byte) ((shift & 0xFF00) >> 8);
                out[offset++] = (byte) (shift & 0xFF);
            }
            size++;
        }

        // Finishes a final group of two or three characters by shifting in six zero bits for each
        // '='. For "TWE=" the loop gathers 19, 22 and 4 (18 bits), padding is 1, the shift makes
        // 24 bits, and two bytes are emitted, 'M' and 'a'.
        if (padding > 0) {
            shift = shift << 6 * padding;
            out[offset++] = (byte) ((shift & 0xFF0000) >> 16);
            if (padding == 1) {
                out[offset++] = (byte) ((shift & 0xFF00) >> 8);
            }
        }

        // Copies only the bytes actually produced, since whitespace and padding make the first
        // estimate too large.
        byte[] result = new byte[offset];
        System.arraycopy(out, 0, result, 0, offset);
        return result;
    }

    /**
     * Encode data into BASE64 code
     *
     * @return encoded data
     */
    public static String encode(byte[] in, String charset) throws UnsupportedEncodingException {
        // Output buffer estimate: about four characters per three input bytes, plus one slot per
        // expected newline and a little spare for the padded tail.
        int size = in.length * 4 / 3;
        int pos = 0;
        byte out[] = new byte[size + (size / 76 + 3)];
        int col = 0;
        // Encodes only complete 3-byte groups here; the 1 or 2 leftover bytes go to the switch
        // below.
        for (int i = 0; i < in.length - in.length % 3 ; i += 3) {
            out[pos++] = ENCODE_TABLE[(in[i] & 0xFF) >> 2];
            out[pos++] = ENCODE_TABLE[((in[i] & 0x03) << 4) | ((in[i+1] & 0xFF) >> 4)];
            out[pos++] = ENCODE_TABLE[((in[i+1] & 0x0F) << 2) | ((in[i+2] & 0xFF) >> 6)];
            out[pos++] = ENCODE_TABLE[in[i+2] & 0x3F];
            // col counts the newlines written so far, so pos-col is the number of Base64
            // characters; a newline follows every 76 of them, that is every 57 input bytes.
            if ((pos-col) % 76 == 0 && pos != 0) {
                out[pos++] = '\n';
                col++;
            }
        }
        // A leftover of one byte gives two characters and "==", and two bytes give three
        // characters and "="; for "Ma" the output is "TWE=".
        switch (in.length % 3) {
            case 1:
                out[pos++] = ENCODE_TABLE[(in[in.length-in.length%3] & 0xFF) >> 2];
                out[pos++] = ENCODE_TABLE[((in[in.length-in.length%3] & 0x03) << 4)];
                out[pos++] = '=';
                out[pos++] = '=';
                break;
            case 2:
                out[pos++] = ENCODE_TABLE[(in[in.length-in.length%3] & 0xFF) >> 2];
                out[pos++] = ENCODE_TABLE[((in[in.length-in.length%3] & 0x03) << 4) | ((in[in.length-in.length%3+1] & 0xFF) >> 4)];
                out[pos++] = ENCODE_TABLE[((in[in.length-in.length%3+1] & 0x0F) << 2)];
                out[pos++] = '=';
                break;
        }
        return new String(out, 0, pos, charset);

    }
}
