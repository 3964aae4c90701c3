package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;

/**
 * 替身：Fabric API 的 PacketByteBufs（创建空的数据包缓冲区）
 */
public final class PacketByteBufs {
    public static class_2540 create() {
        return new class_2540();
    }
}
