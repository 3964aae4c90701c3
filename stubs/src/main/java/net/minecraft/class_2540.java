/*
 * Appends bytes and reads them back in order; unlike PacketByteBuf, strings get no maximum-length
 * check, and an over-long VarInt prefix is not rejected.
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 替身：Minecraft 1.20.1 的 class_2540（PacketByteBuf）：按写入顺序读出的字节缓冲区
 */
public class class_2540 {
    private byte[] data = new byte[0];
    private int readerIndex;

    private void write(byte... bytes) {
        int start = data.length;
        data = Arrays.copyOf(data, start + bytes.length);
        System.arraycopy(bytes, 0, data, start, bytes.length);
    }

    private byte[] read(int length) {
        if (readerIndex + length > data.length) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + length + ") exceeds writerIndex(" + data.length + ")");
        }
        readerIndex += length;
        return Arrays.copyOfRange(data, readerIndex - length, readerIndex);
    }

    public class_2540 writeBoolean(boolean value) {
        write((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return read(1)[0] != 0;
    }

    /** 字符串：先写 UTF-8 字节数（VarInt），再写字节 */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0) {
            write((byte) (length & 0x7F | 0x80));
            length >>>= 7;
        }
        write((byte) length);
        write(bytes);
        return this;
    }

    public String method_19772() {
        int length = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = read(1)[0];
            length |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return new String(read(length), StandardCharsets.UTF_8);
    }
}
