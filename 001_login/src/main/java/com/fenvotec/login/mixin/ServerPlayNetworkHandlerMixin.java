/*
 * Gates four incoming packet handlers of class_3244 on AuthManager state. Each hook is injected at
 * HEAD, so a cancel stops the original handler from running at all. The player is read from
 * field_14140 and keyed by the id from method_5667. Chat and commands from an unauthenticated
 * player are dropped unless they begin with the register or login names, while movement and
 * actions are always dropped. Each dropped packet sends a red prompt whose text depends on whether
 * DataManager holds stored data for that player.
 */
package com.fenvotec.login.mixin;

import com.fenvotec.login.auth.AuthManager;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.utils.Utils;

import net.minecraft.class_2797;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {

    @Inject(method = "onChatMessage", at = @At("HEAD"), cancellable = true)
    private void onChatMessage(class_2797 packet, CallbackInfo ci) {
        // The double cast through Object lets the mixin code reach the target instance it is
        // merged into.
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;

        AuthManager authManager = AuthManager.getInstance();

        // If player is not authenticated, block chat messages and send error
        if (!authManager.isAuthenticated(player.method_5667())) {
            // Chat text is matched with a leading slash here, while the command check below
            // matches bare names.
            String message = packet.comp_945();

            // Allow only /register and /login commands
            if (!message.startsWith("/register") && !message.startsWith("/login")) {
                // Cancelling at HEAD means the original chat handler never processes this packet.
                ci.cancel();

                // Determine if player is registered
                DataManager dataManager = DataManager.getInstance();
                // Stored data marks a player who has registered before, so only login is asked
                // for; otherwise both register and login are suggested.
                if (dataManager.hasPlayerData(player.method_5667())) {
                    Utils.sendRedMessage(player, "请登录！");
                } else {
                    Utils.sendRedMessage(player, "请注册/登录！");
                }
            }
        }
    }

    @Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
    private void onCommandExecution(class_7472 packet, CallbackInfo ci) {
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;

        AuthManager authManager = AuthManager.getInstance();

        // If player is not authenticated, block every command but register and login
        if (!authManager.isAuthenticated(player.method_5667())) {
            String command = packet.comp_808();

            // This is a prefix match on the whole command text, so a name plus arguments, e.g.
            // "login secret", still passes through to the command dispatcher.
            if (!command.startsWith("register") && !command.startsWith("login")) {
                ci.cancel();

                // Determine if player is registered
                DataManager dataManager = DataManager.getInstance();
                if (dataManager.hasPlayerData(player.method_5667())) {
                    Utils.sendRedMessage(player, "请登录！");
                } else {
                    Utils.sendRedMessage(player, "请注册/登录！");
                }
            }
        }
    }

    @Inject(method = "onPlayerMove", at = @At("HEAD"), cancellable = true)
    private void onPlayerMove(class_2828 packet, CallbackInfo ci) {
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;

        AuthManager authManager = AuthManager.getInstance();

        // If player is not authenticated, block movement and send error
        if (!authManager.isAuthenticated(player.method_5667())) {
            // Movement is cancelled with no exception for the packet's contents, and the prompt is
            // sent once per movement packet received, so it can repeat often while the player is
            // unauthenticated.
            ci.cancel();

            // Determine if player is registered
            DataManager dataManager = DataManager.getInstance();
            if (dataManager.hasPlayerData(player.method_5667())) {
                Utils.sendRedMessage(player, "请登录！");
            } else {
                Utils.sendRedMessage(player, "请注册/登录！");
            }
        }
    }

    @Inject(method = "onPlayerAction", at = @At("HEAD"), cancellable = true)
    private void onPlayerAction(class_2846 packet, CallbackInfo ci) {
        class_3244 handler = (class_3244) (Object) this;
        class_3222 player = handler.field_14140;

        AuthManager authManager = AuthManager.getInstance();

        // If player is not authenticated, block actions and send error
        if (!authManager.isAuthenticated(player.method_5667())) {
            // Every packet handled by onPlayerAction is dropped the same way as movement, with the
            // same per-packet prompt.
            ci.cancel();

            // Determine if player is registered
            DataManager dataManager = DataManager.getInstance();
            if (dataManager.hasPlayerData(player.method_5667())) {
                Utils.sendRedMessage(player, "请登录！");
            } else {
                Utils.sendRedMessage(player, "请注册/登录！");
            }
        }
    }
}
