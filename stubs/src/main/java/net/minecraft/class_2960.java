package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2960（Identifier）：namespace:path
 */
public record class_2960(String namespace, String path) {
    /** 解析 "namespace:path"；没有冒号时命名空间为 minecraft */
    public class_2960(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
