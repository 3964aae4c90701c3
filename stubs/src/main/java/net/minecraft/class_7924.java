package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_7924（RegistryKeys）：世界注册表的键
 */
public class class_7924 {
    public static final class_5321 field_41223 = new class_5321(new class_2960("minecraft", "dimension"));
}
