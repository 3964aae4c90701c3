package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_2583（Style）：文字颜色（RGB，null 为默认）
 */
public class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null);
    private final Integer color;

    private class_2583(Integer color) {
        this.color = color;
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb);
    }
}
