package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/**
 * 替身：Fabric API 的 ServerLoginConnectionEvents（登录阶段开始发送查询时）
 */
public final class ServerLoginConnectionEvents {
    public static final Event<QueryStart> QUERY_START = new Event<>(listeners -> (handler, server, sender, synchronizer) ->
            listeners.forEach(listener -> listener.onLoginStart(handler, server, sender, synchronizer)));

    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(class_3248 handler, MinecraftServer server, PacketSender sender, LoginSynchronizer synchronizer);
    }
}
