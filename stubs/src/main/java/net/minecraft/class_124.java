package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_124（Formatting）：模组用到的三种颜色
 */
public enum class_124 {
    field_1061(0xFF5555),
    field_1060(0x55FF55),
    field_1065(0xFFAA00);

    public final int colorValue;

    class_124(int colorValue) {
        this.colorValue = colorValue;
    }
}
