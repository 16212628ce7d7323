package com.baidu.baidutranslate.openapi.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodecTest {

    @Test
    public void base64EncodesAndDecodesKnownValues() throws Exception {
        assertEquals("TWFu", Base64Coder.encode("Man".getBytes("UTF-8"), "US-ASCII"));
        assertEquals("TWE=", Base64Coder.encode("Ma".getBytes("UTF-8"), "US-ASCII"));
        assertEquals("TQ==", Base64Coder.encode("M".getBytes("UTF-8"), "US-ASCII"));
        assertEquals("5L2g5aW9", Base64Coder.encode("你好".getBytes("UTF-8"), "US-ASCII"));
        assertArrayEquals("Man".getBytes("UTF-8"), Base64Coder.decode("TWFu".getBytes("US-ASCII")));
        assertArrayEquals("Ma".getBytes("UTF-8"), Base64Coder.decode("TWE=\n".getBytes("US-ASCII")));
        assertArrayEquals("M".getBytes("UTF-8"), Base64Coder.decode("TQ==".getBytes("US-ASCII")));
        assertNull(Base64Coder.decode("TW*u".getBytes("US-ASCII")));
    }

    @Test
    public void md5GivesKnownHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.md5Hex("abc".getBytes("UTF-8"), false));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5Digest.md5Hex(new byte[0], true));
    }
}
