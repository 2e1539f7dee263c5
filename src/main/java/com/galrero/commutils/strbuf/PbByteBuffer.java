/*
 * Stateless helpers that operate on caller-owned arrays; an offset out of range throws
 * ArrayIndexOutOfBoundsException.
 */
package com.galrero.commutils.strbuf;

/**
 * 字节缓冲区的读写：按小端（低字节在前）存取short，按位置拷贝字节串。
 */
public class PbByteBuffer {

    public static void putShort(byte[] buffer, int offset, short value) {
        // For example, 0x1234 is stored as 0x34 followed by 0x12.
        buffer[offset] = (byte) (value & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
    }

    public static short getShort(byte[] buffer, int offset) {
        // Masking with 0xff prevents sign extension, so bytes 0xFF 0xFF read back as -1.
        return (short) ((buffer[offset] & 0xff) | ((buffer[offset + 1] & 0xff) << 8));
    }

    /**
     * The buffer comes first, the reverse of System.arraycopy's source-first order.
     */
    public static void putBytes(byte[] buffer, int offset, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, buffer, offset, len);
    }

    public static void getBytes(byte[] buffer, int offset, byte[] dst, int dstOffset, int len) {
        System.arraycopy(buffer, offset, dst, dstOffset, len);
    }
}
