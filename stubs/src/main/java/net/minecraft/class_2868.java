package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2868 UpdateSelectedSlotC2SPacket（快捷栏槽位）
 */
public record class_2868(int slot) {
}
