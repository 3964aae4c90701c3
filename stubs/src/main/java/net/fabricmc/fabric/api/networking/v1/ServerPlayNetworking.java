/*
 * Calls the client's receiver directly in-process; its replies are dropped.
 */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_634;

/**
 * 替身：Fabric API 的 ServerPlayNetworking：把数据包交给玩家客户端在该通道上的接收器（原版客户端没有，数据包被丢弃）
 */
public final class ServerPlayNetworking {
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(channel);
        if (player.client != null && receiver != null) {
            receiver.receive(player.client, new class_634(), buf, (replyChannel, reply) -> { });
        }
    }
}
