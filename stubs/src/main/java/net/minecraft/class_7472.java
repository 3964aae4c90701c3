package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_7472 CommandExecutionC2SPacket（不带斜杠的命令）
 */
public record class_7472(String comp_808) {
}
