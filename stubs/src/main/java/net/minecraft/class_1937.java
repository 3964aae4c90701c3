package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_1937（World）
 */
public class class_1937 {
    private final class_5321 registryKey;

    public class_1937(class_5321 registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321 method_27983() {
        return registryKey;
    }
}
