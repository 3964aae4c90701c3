/*
 * Registers /login username password for player sources. The command refuses when
 * PlayerLoginHandler already marks the player logged in, checks the credentials through
 * PlayerDataManager.login, then marks the player logged in. It reports through both sendActionBar
 * and chat, and the wording depends on the method_5687(2) check or, failing that, on the account's
 * stored credit.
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

public class LoginCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("login")
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("password", StringArgumentType.string())
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_44023();
                        // Only a player source can log in. Any other source gets 0 and no message.
                        if (player == null) return 0;
                        
                        String username = StringArgumentType.getString(ctx, "username");
                        String password = StringArgumentType.getString(ctx, "password");
                        
                        // This check comes before the credentials, so a player already marked
                        // logged in cannot switch to another account by running /login again.
                        if (PlayerLoginHandler.isPlayerLoggedIn(player)) {
                            player.method_7353(class_2561.method_43470("§c你已经登录了！"), false);
                            return 0;
                        }
                        
                        // The account is found only by the typed username. The calling player's
                        // own name plays no part in this check.
                        boolean success = LoginMod.playerDataManager.login(username, password);
                        if (!success) {
                            player.method_7353(class_2561.method_43470("§c用户名或密码错误！"), false);
                            return 0;
                        }
                        
                        PlayerLoginHandler.setLoggedIn(player, true);
                        
                        // When method_5687(2) is true, the credit lookup is skipped and the
                        // messages report unlimited credit instead.
                        boolean isOP = player.method_5687(2);
                        if (isOP) {
                            LoginMod.sendActionBar(player, "§a登录成功！(OP无限积分)", class_124.field_1060);
                            player.method_7353(class_2561.method_43470("§aOP登录成功！你拥有无限积分"), false);
                        } else {
                            int credit = LoginMod.playerDataManager.getCredit(username);
                            // Zero or negative credit still completes the login; only the messages
                            // change. For example, credit 0 takes the top-up warning branch, while
                            // credit 5 shows "当前积分：5".
                            if (credit <= 0) {
                                LoginMod.sendActionBar(player, "§6登录成功，但积分不足，请到credits.example/cz充值！", class_124.field_1065);
                                player.method_7353(class_2561.method_43470("§6积分不足，请前往充值：credits.example/cz"), false);
                            } else {
                                LoginMod.sendActionBar(player, "§a登录成功！", class_124.field_1060);
                                player.method_7353(class_2561.method_43470("§a登录成功！当前积分：" + credit), false);
                            }
                        }
                        // Only this path returns 1; every refusal above returns 0.
                        return 1;
                    }))));
    }
}
