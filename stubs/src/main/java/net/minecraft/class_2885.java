package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2885 PlayerInteractBlockC2SPacket（使用方块）
 */
public record class_2885() {
}
