package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_7157 CommandRegistryAccess（注册命令时只作传递）
 */
public class class_7157 {
}
