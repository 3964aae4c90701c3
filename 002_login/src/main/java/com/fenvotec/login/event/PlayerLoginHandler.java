/*
 * Drives the repeated "register/login" action-bar prompt. onPlayerJoin clears the player from a
 * local set and shows the prompt, and onPlayerTick resends it every tick until the player counts
 * as logged in. Whether a player is logged in is decided by AuthManager, not by the local set that
 * setLoggedIn updates.
 */
package com.fenvotec.login.event;

import com.fenvotec.login.LoginMod;
import com.fenvotec.login.auth.AuthManager;

import java.util.HashSet;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_3222;

public class PlayerLoginHandler {
    /**
     * Holds UUIDs and is changed only by onPlayerJoin and setLoggedIn.
     */
    private static final HashSet<UUID> loggedInPlayers = new HashSet<>();

    public static void onPlayerJoin(class_3222 player) {
        // Removing on join makes a reconnecting player start outside the set.
        loggedInPlayers.remove(player.method_5667());
        String playerName = player.method_7334().getName();

        if (!LoginMod.playerDataManager.isRegistered(playerName)) {
            LoginMod.sendActionBar(player, "§c请注册/登录！", class_124.field_1061);
        } else {
            LoginMod.sendActionBar(player, "§c请注册/登录！", class_124.field_1061);
        }
    }

    /**
     * TICK滴答时重复发送登录提示
     */
    public static void onPlayerTick(class_3222 player) {
        // Once AuthManager reports the player as authenticated, the prompt stops without further
        // work.
        if (isPlayerLoggedIn(player)) {
            return;
        }
        // 未登录状态，持续发送提示
        LoginMod.sendActionBar(player, "§c请注册/登录！", class_124.field_1061);
    }

    public static void setLoggedIn(class_3222 player, boolean loggedIn) {
        if (loggedIn) {
            loggedInPlayers.add(player.method_5667());
        } else {
            loggedInPlayers.remove(player.method_5667());
        }
    }

    public static boolean isPlayerLoggedIn(class_3222 player) {
        // Reads only AuthManager's state, keyed by the player's UUID.
        return AuthManager.getInstance().isAuthenticated(player.method_5667());
    }
}
