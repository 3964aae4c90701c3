package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_5321（RegistryKey）
 */
public record class_5321(class_2960 method_29177) {
    /** RegistryKey.of(注册表, 值)：替身只用到世界的键，不记注册表 */
    public static class_5321 method_29179(class_5321 registry, class_2960 value) {
        return new class_5321(value);
    }
}
