/*
 * Server-side entry point that wires the mod into Fabric. It registers the login commands and runs
 * a version handshake during the login query phase. It also initializes the shared DataManager
 * singleton when the server starts. The handshake sends an empty packet on LOGIN_HANDSHAKE, and
 * the reply handler checks the version string the client writes back. sendAuthState is the server
 * half of the AUTH_STATE channel that the client class reads.
 */
package com.fenvotec.login;

import com.fenvotec.login.commands.LoginCommands;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.network.NetworkConstants;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * YRC Login Mod 主类
 * 实现 ModInitializer 接口，在服务端和客户端通用
 */
public class YrcLogin implements ModInitializer {
    public static final String MOD_ID = "yrc-login";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);


    @Override
    public void onInitialize() {
        LOGGER.info("YRC Login Mod initialized!");

        // 注册命令
        CommandRegistrationCallback.EVENT.register(LoginCommands::register);

        // 注册服务器端登录交互
        ServerLoginConnectionEvents.QUERY_START.register((handler, server, sender, synchronizer) -> {
            // The query carries no payload; only the client's answer matters.
            class_2540 buf = PacketByteBufs.create();
            sender.sendPacket(NetworkConstants.LOGIN_HANDSHAKE, buf);
        });

        // 监听登录交互回复
        ServerLoginNetworking.registerGlobalReceiver(NetworkConstants.LOGIN_HANDSHAKE, (server, handler, understood, buf, synchronizer, responseSender) -> {
            // Fabric reports understood as false when the client sent no answer on this channel,
            // which is how a client without the mod is told apart before it joins.
            if (!understood) {
                // 客户端未安装模组，踢出
                handler.method_14380(class_2561.method_43470("请安装服务器登录插件！").method_27692(class_124.field_1065));
                return;
            }
            // 验证客户端版本
            String clientVersion = buf.method_19772();
            if (!clientVersion.equals("1.0.0")) { // 固定版本号
                handler.method_14380(class_2561.method_43470("请安装服务器登录插件！").method_27692(class_124.field_1065));
            }
        });

        // 初始化数据管理器
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Runs before players can join, so the data file is loaded before any command or mixin
            // reads player data.
            DataManager.getInstance().initialize(server);
            LOGGER.info("YRC Login DataManager initialized!");
        });

        // 服务器关闭时执行
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("YRC Login Mod shutting down!");
        });
    }

    /**
     * 创建 Identifier 实例
     */
    public static class_2960 id(String path) {
        // Namespaces a path under MOD_ID, for example id("auth") gives yrc-login:auth.
        return new class_2960(MOD_ID, path);
    }

    /**
     * 同步认证状态到客户端
     */
    public static void sendAuthState(class_3222 player, boolean authenticated) {
        // The payload is a single boolean, which the client's AUTH_STATE receiver reads back with
        // readBoolean.
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(authenticated);
        ServerPlayNetworking.send(player, NetworkConstants.AUTH_STATE, buf);
    }
}
