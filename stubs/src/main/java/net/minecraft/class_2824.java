package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2824 PlayerInteractEntityC2SPacket（攻击/交互实体）
 */
public record class_2824() {
}
