package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2886 PlayerInteractItemC2SPacket（使用物品）
 */
public record class_2886() {
}
