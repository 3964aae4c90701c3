package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2797 ChatMessageC2SPacket（聊天消息）
 */
public record class_2797(String comp_945) {
}
