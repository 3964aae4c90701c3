/*
 * Registers /register username password. It creates an account through PlayerDataManager and marks
 * the calling player logged in at once, so no separate /login is needed afterwards.
 */
package com.fenvotec.login.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.fenvotec.login.LoginMod;
import com.fenvotec.login.event.PlayerLoginHandler;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class RegisterCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("register")
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("password", StringArgumentType.string())
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_44023();
                        // Non-player sources are rejected with 0 and no message.
                        if (player == null) return 0;
                        
                        String user = StringArgumentType.getString(ctx, "username");
                        String pass = StringArgumentType.getString(ctx, "password");
                        
                        // A player already marked logged in is refused before the name check, so
                        // they cannot create further accounts while marked.
                        if (PlayerLoginHandler.isPlayerLoggedIn(player)) {
                            player.method_7353(class_2561.method_43470("§c你已经登录过了！"), false);
                            return 0;
                        }

                        // Duplicate names stop here, so register is only reached for a name
                        // isRegistered does not know.
                        if (LoginMod.playerDataManager.isRegistered(user)) {
                            player.method_7353(class_2561.method_43470("§c该用户名已被注册！"), false);
                            return 0;
                        }

                        LoginMod.playerDataManager.register(user, pass);
                        // The account is created before the player is flagged, so later lookups
                        // such as getCredit on this name find it.
                        PlayerLoginHandler.setLoggedIn(player, true);
                        LoginMod.sendActionBar(player, "§a注册成功，已添加100积分！", class_124.field_1060);
                        player.method_7353(class_2561.method_43470("§a注册成功！初始积分：100"), false);
                        
                        return 1;
                    }))));
    }
}
