package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_5321（RegistryKey）
 */
public record class_5321(class_2960 method_29177) {
}
