/*
 * Gates the server's handling of incoming play packets for players who have not logged in. Each
 * handler is injected at the start of the matching packet method. When AuthManager reports the
 * player's UUID as unauthenticated, the handler cancels the vanilla handling and sends a reminder
 * through sendAuthMessage. Chat and command packets are the exception: text starting with register
 * or login is let through so the player can authenticate. Movement is also undone by moving the
 * player back to the world spawn.
 */
package com.fenvotec.login.mixin;

import com.fenvotec.login.auth.AuthManager;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.utils.Utils;

import net.minecraft.class_2338;
import net.minecraft.class_2797;
import net.minecraft.class_2813;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ServerPlayNetworkHandler Mixin
 * 用于拦截和处理玩家网络交互事件
 */
@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {

    /**
     * 玩家聊天事件
     */
    @Inject(method = "onChatMessage", at = @At("HEAD"), cancellable = true)
    private void onChatMessage(class_2797 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        // The player held by this connection; its method_5667 value is the UUID key that both
        // AuthManager and DataManager use.
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Checked on every chat packet, so a successful login takes effect on the very next
        // message.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 允许注册和登录命令
            String message = packet.comp_945();
            // Chat text keeps its leading slash, hence the slash in these prefixes; matching is by
            // prefix, so any text beginning with them passes.
            if (!message.startsWith("/register") && !message.startsWith("/login")) {
                ci.cancel();
                sendAuthMessage(player);
            }
        }
    }

    /**
     * 玩家执行命令事件
     */
    @Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
    private void onCommandExecution(class_7472 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        if (!authManager.isAuthenticated(player.method_5667())) {
            // 仅允许注册和登录命令
            String command = packet.comp_808();
            // The command string is compared without a leading slash, so these prefixes omit it; a
            // command such as login followed by arguments still matches.
            if (!command.startsWith("register") && !command.startsWith("login")) {
                ci.cancel();
                sendAuthMessage(player);
            }
        }
    }

    /**
     * 玩家点击物品栏槽位事件
     */
    @Inject(method = "onClickSlot", at = @At("HEAD"), cancellable = true)
    private void onClickSlot(class_2813 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Every slot click is refused; inventory packets have no command-like exception.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消操作并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 玩家移动事件
     */
    @Inject(method = "onPlayerMove", at = @At("HEAD"), cancellable = true)
    private void onPlayerMove(class_2828 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Besides dropping the packet, the handler puts the player back at spawn each time, so an
        // unauthenticated player cannot move away from it.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 传送玩家到出生点
            ci.cancel();
            teleportToSpawn(player);
            // As in the other handlers, each blocked packet sends one reminder, so frequent
            // packets produce frequent messages.
            sendAuthMessage(player);
        }
    }

    /**
     * 玩家动作事件
     */
    @Inject(method = "onPlayerAction", at = @At("HEAD"), cancellable = true)
    private void onPlayerAction(class_2846 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Cancelled before any effect of the action packet is applied on the server.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消动作并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 玩家交互方块事件
     */
    @Inject(method = "onPlayerInteractBlock", at = @At("HEAD"), cancellable = true)
    private void onPlayerInteractBlock(class_2885 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Block interaction is refused before the server applies it.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消交互并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 玩家交互物品事件
     */
    @Inject(method = "onPlayerInteractItem", at = @At("HEAD"), cancellable = true)
    private void onPlayerInteractItem(class_2886 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Item use is refused before the server applies it.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消交互并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 玩家交互实体事件
     */
    @Inject(method = "onPlayerInteractEntity", at = @At("HEAD"), cancellable = true)
    private void onPlayerInteractEntity(class_2824 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Entity interaction is refused before the server applies it.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消交互并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 更新玩家选择槽位事件
     */
    @Inject(method = "onUpdateSelectedSlot", at = @At("HEAD"), cancellable = true)
    private void onUpdateSelectedSlot(class_2868 packet, CallbackInfo ci) {
        // 获取当前处理器和玩家
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;
        AuthManager authManager = AuthManager.getInstance();

        // Refusing the hotbar change leaves the server's selected slot unchanged while the player
        // is unauthenticated.
        if (!authManager.isAuthenticated(player.method_5667())) {
            // 取消更新并发送认证消息
            ci.cancel();
            sendAuthMessage(player);
        }
    }

    /**
     * 向未认证玩家发送提示信息
     */
    private static void sendAuthMessage(class_3222 player) {
        DataManager dataManager = DataManager.getInstance();
        // Registration is judged by whether DataManager has a record for the UUID, so the two
        // texts differ only in whether registering is offered.
        if (dataManager.hasPlayerData(player.method_5667())) {
            // 用户已注册，提示登录
            Utils.sendRedMessage(player, "请登录！");
        } else {
            // 用户未注册，提示注册或登录
            Utils.sendRedMessage(player, "请注册/登录！");
        }
    }

    /**
     * 传送玩家到出生点
     */
    private static void teleportToSpawn(class_3222 player) {
        // Uses the world returned by method_30002 on the server and that world's spawn position,
        // not the player's current world.
        class_3218 world = player.method_5682().method_30002();
        class_2338 spawnPos = world.method_43126();
        // Adding 0.5 centres the player on the spawn block: for spawn (10, 64, -3) the target is
        // (10.5, 64, -2.5), with yaw and pitch 0.
        player.method_14251(world, spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(), spawnPos.method_10260() + 0.5, 0, 0);
    }

}
