package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_3218（ServerWorld）：带出生点的世界
 */
public class class_3218 extends class_1937 {
    private final class_2338 spawnPos;

    public class_3218(class_5321 registryKey, class_2338 spawnPos) {
        super(registryKey);
        this.spawnPos = spawnPos;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }
}
