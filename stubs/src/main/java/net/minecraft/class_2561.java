package net.minecraft;

import java.util.function.UnaryOperator;

/**
 * 替身：Minecraft 1.20.1 的 class_2561（Text）：一段带样式的文字
 */
public class class_2561 {
    private final String content;
    private class_2583 style = class_2583.EMPTY;

    private class_2561(String content) {
        this.content = content;
    }

    public static class_2561 method_43470(String content) {
        return new class_2561(content);
    }

    public class_2561 method_27692(class_124 formatting) {
        style = style.method_36139(formatting.colorValue);
        return this;
    }

    public class_2561 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public String getString() {
        return content;
    }
}
