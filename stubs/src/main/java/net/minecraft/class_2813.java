package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2813 ClickSlotC2SPacket（点击物品栏槽位）
 */
public record class_2813() {
}
