package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2828 PlayerMoveC2SPacket（移动到的位置）
 */
public record class_2828(double x, double y, double z) {
}
