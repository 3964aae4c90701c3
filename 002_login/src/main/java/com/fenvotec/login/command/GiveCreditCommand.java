/*
 * Registers /givecredit username amount, gated by the method_9259(2) check on the source. It adds
 * credit to a registered account through LoginMod.playerDataManager and reports the outcome to the
 * command source.
 */
package com.fenvotec.login.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.fenvotec.login.LoginMod;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class GiveCreditCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("givecredit")
            .requires(source -> source.method_9259(2))
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 100000))
                    .executes(ctx -> {
                        String user = StringArgumentType.getString(ctx, "username");
                        int amount = IntegerArgumentType.getInteger(ctx, "amount");
                        
                        // The name is looked up as an account in PlayerDataManager, not as a
                        // player on the server. An unknown name returns 0 and changes no data.
                        if (!LoginMod.playerDataManager.isRegistered(user)) {
                            ctx.getSource().method_45068(class_2561.method_43470("§c该玩家未注册！"));
                            return 0;
                        }
                        
                        LoginMod.playerDataManager.addCredit(user, amount);
                        ctx.getSource().method_45068(class_2561.method_43470("§a成功给予 §e" + user + " §a" + amount + " 积分！"));
                        return 1;
                    }))));
    }
}
