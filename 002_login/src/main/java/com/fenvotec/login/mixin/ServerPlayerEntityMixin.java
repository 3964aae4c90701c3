/*
 * Resets authentication whenever a player spawns without already being authenticated, and clears
 * it when the player disconnects. onSpawn runs after the vanilla spawn logic. It marks the player
 * unauthenticated, pushes that state to the client, moves the player to world spawn and prompts
 * them. onDisconnect removes the authenticated state, which makes the next join go through that
 * path again instead of being treated as a respawn.
 */
package com.fenvotec.login.mixin;

import com.fenvotec.login.YrcLogin;
import com.fenvotec.login.auth.AuthManager;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.utils.Utils;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ServerPlayerEntity Mixin
 * 用于在玩家加入时处理登录逻辑
 */
@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {

    /**
     * 玩家加入服务器事件
     */
    @Inject(method = "onSpawn", at = @At("TAIL"))
    private void onSpawn(CallbackInfo ci) {
        // 获取当前玩家
        class_3222 player = (class_3222) (Object) this;
        AuthManager authManager = AuthManager.getInstance();
        DataManager dataManager = DataManager.getInstance();

        // 已登录的玩家是在重生，不是刚加入：保持登录
        if (authManager.isAuthenticated(player.method_5667())) {
            // Returning early keeps a logged-in player logged in across respawns.
            return;
        }
        // 强制未认证
        authManager.deauthenticate(player.method_5667());
        // 同步客户端认证状态
        YrcLogin.sendAuthState(player, false);
        // 传送到出生点
        class_3218 world = player.method_5682().method_30002();
        class_2338 spawnPos = world.method_43126();
        // Same centring as the packet mixin: half a block added on x and z, with yaw and pitch 0.
        player.method_14251(world, spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(), spawnPos.method_10260() + 0.5, 0, 0);

        // 发送提示消息
        if (dataManager.hasPlayerData(player.method_5667())) {
            Utils.sendRedMessage(player, "请登录！");
        } else {
            Utils.sendRedMessage(player, "请注册/登录！");
        }
    }

    /**
     * 玩家离开服务器事件
     */
    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void onDisconnect(CallbackInfo ci) {
        // 获取当前玩家
        class_3222 player = (class_3222) (Object) this;
        // Clearing the state on disconnect is what stops onSpawn from letting a returning player
        // skip the login prompt.
        AuthManager authManager = AuthManager.getInstance();

        // 清理认证状态
        authManager.deauthenticate(player.method_5667());
    }
}
