package com.lordarel.memo.utility;

import java.nio.ByteBuffer;

public class ConversionUtility {

    /*
     * The int as 4 big-endian bytes, as it goes on the wire to the canvas
     * */
    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
