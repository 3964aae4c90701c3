package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * 替身：Minecraft 1.20.1 的 class_2170（CommandManager）：构建命令节点
 */
public class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** 命令注册环境（RegistrationEnvironment）：field_25423 为是否专用服务器 */
    public enum class_5364 {
        DEDICATED(true),
        INTEGRATED(false);

        public final boolean field_25423;

        class_5364(boolean dedicated) {
            this.field_25423 = dedicated;
        }
    }
}
