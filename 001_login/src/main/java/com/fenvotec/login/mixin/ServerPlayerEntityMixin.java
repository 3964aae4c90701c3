/*
 * Tracks a player's authentication across spawning and disconnecting, keyed by the id from
 * method_5667. Spawning an unauthenticated player prompts for login or registration based on
 * DataManager's stored data. Disconnecting clears the state, so each new session must authenticate
 * again.
 */
package com.fenvotec.login.mixin;

import com.fenvotec.login.auth.AuthManager;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.utils.Utils;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {

    /**
     * Injected at TAIL so the prompt is sent after the original spawn logic has finished.
     */
    @Inject(method = "onSpawn", at = @At("TAIL"))
    private void onSpawn(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        AuthManager authManager = AuthManager.getInstance();
        DataManager dataManager = DataManager.getInstance();

        // An authenticated player is respawning, not joining: stay logged in
        if (authManager.isAuthenticated(player.method_5667())) {
            return;
        }

        // Reset authentication state on spawn
        authManager.deauthenticate(player.method_5667());

        // Send appropriate message based on registration status
        if (dataManager.hasPlayerData(player.method_5667())) {
            // Same prompt choice as the packet gates: stored data means login only; otherwise
            // register or login.
            Utils.sendRedMessage(player, "请登录！");
        } else {
            Utils.sendRedMessage(player, "请注册/登录！");
        }
    }

    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void onDisconnect(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        AuthManager authManager = AuthManager.getInstance();
        // Injected at HEAD, so the state is cleared before the original disconnect handling runs,
        // and a reconnecting player is caught by the packet gates until logging in.
        authManager.deauthenticate(player.method_5667());
    }
}
