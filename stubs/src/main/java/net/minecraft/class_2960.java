package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2960（Identifier）：namespace:path
 */
public record class_2960(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
