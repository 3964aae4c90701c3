/*
 * Messages and teleports here only update fields and print to the console instead of reaching the
 * client, and onSpawn and onDisconnect have empty bodies, unlike the game's versions.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

import java.util.UUID;

/**
 * 替身：Minecraft 1.20.1 的 class_3222（ServerPlayerEntity）：服务器上的玩家，收到的消息和每次传送都打印到控制台
 */
public class class_3222 {
    private final MinecraftServer server;
    private final GameProfile profile;
    /** 装有模组的客户端；原版客户端为 null（不理解模组的通道） */
    public final class_310 client;
    public class_3244 networkHandler;
    private class_3218 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public class_3222(MinecraftServer server, GameProfile profile, class_310 client, class_3218 world, class_243 pos) {
        this.server = server;
        this.profile = profile;
        this.client = client;
        this.world = world;
        setPosition(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + profile.getName() + (overlay ? " action bar" : "") + "] " + message.getString());
    }

    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    public boolean method_5687(int level) {
        return server.getPermissionLevel(profile) >= level;
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) {
        this.world = targetWorld;
        setPosition(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        System.out.println(profile.getName() + " teleported to " + method_19538() + " in " + targetWorld.method_27983().method_29177());
    }

    /** 进入游戏后调用（模组的 mixin 注入点） */
    public void onSpawn() {
    }

    /** 断开连接时调用（模组的 mixin 注入点） */
    public void onDisconnect() {
    }
}
