package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2846 PlayerActionC2SPacket（挖掘等动作）
 */
public record class_2846() {
}
