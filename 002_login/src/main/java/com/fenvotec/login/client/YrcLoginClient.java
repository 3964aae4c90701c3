/*
 * Client half of the two custom channels: it answers the server's login handshake with a fixed
 * version string. It also keeps a local copy of the authentication flag pushed by the server,
 * exposed through isAuthenticated.
 */
package com.fenvotec.login.client;

import com.fenvotec.login.network.NetworkConstants;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

/**
 * YRC Login Mod 客户端主类
 * 实现 ClientModInitializer 接口，在客户端初始化
 */
public class YrcLoginClient implements ClientModInitializer {
    /**
     * Starts as true and keeps that value until the server sends an AUTH_STATE packet; it is
     * written only on the client thread.
     */
    private static boolean authenticated = true;

    @Override
    public void onInitializeClient() {
        // 注册客户端登录交互
        ClientLoginNetworking.registerGlobalReceiver(NetworkConstants.LOGIN_HANDSHAKE, (client, handler, buf, responseSender) -> {
            // 发送客户端版本信息
            class_2540 response = PacketByteBufs.create();
            // Must equal the string the server compares against, or the connection is refused.
            response.method_10814("1.0.0"); // 固定版本号
            return CompletableFuture.completedFuture(response);
        });

        // 注册认证状态监听
        ClientPlayNetworking.registerGlobalReceiver(NetworkConstants.AUTH_STATE, (client, handler, buf, responseSender) -> {
            // The boolean is read right away, and only that value is handed to the client thread
            // through execute, so the field is never written from the networking thread.
            boolean auth = buf.readBoolean();
            client.execute(() -> {
                authenticated = auth;
            });
        });
    }

    /**
     * 检查玩家是否已认证
     */
    public static boolean isAuthenticated() {
        return authenticated;
    }
}
