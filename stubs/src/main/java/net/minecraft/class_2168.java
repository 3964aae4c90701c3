package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * 替身：Minecraft 1.20.1 的 class_2168（ServerCommandSource）：执行命令的玩家（控制台为 null）及其权限等级
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public class_3222 method_44023() {
        return player;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_45068(class_2561 message) {
        if (player != null) {
            player.method_43496(message);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
