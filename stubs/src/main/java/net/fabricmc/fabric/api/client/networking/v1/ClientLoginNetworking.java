package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_635;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 替身：Fabric API 的 ClientLoginNetworking（客户端对登录查询的接收器，按通道登记）
 */
public final class ClientLoginNetworking {
    public static final Map<class_2960, LoginQueryRequestHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, LoginQueryRequestHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @FunctionalInterface
    public interface LoginQueryRequestHandler {
        /** 返回回复的内容；返回 null 表示不理解该查询 */
        CompletableFuture<class_2540> receive(class_310 client, class_635 handler, class_2540 buf, PacketSender responseSender);
    }
}
