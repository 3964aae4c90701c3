/*
 * Handles teleport requests between players through the shared tpaRequests map of
 * TeleportDataManager.INSTANCE, keyed by the target's method_5667() with the requester's as the
 * value. /tpa stores a request, and /tpay or /tpan consume it with remove, so each stored request
 * is answered at most once. Only one request per target is held, and a newer /tpa to the same
 * target replaces the older one.
 */
package com.fenvotec.login.command.teleport;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.fenvotec.login.data.TeleportDataManager;

import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class TpaCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tpa")
            .then(class_2170.method_9244("player", StringArgumentType.string())
                .executes(ctx -> {
                    class_3222 sender = ctx.getSource().method_44023();
                    if (sender == null) return 0;

                    String targetName = StringArgumentType.getString(ctx, "player");
                    // The target is looked up by name through method_3760().method_14566. If no
                    // player matches, the command stops below and stores no request.
                    class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(targetName);

                    if (target == null) {
                        sender.method_43496(class_2561.method_43470("§c玩家不存在！"));
                        return 0;
                    }

                    // put overwrites any earlier request. If A and then B send /tpa to C, C's
                    // /tpay moves B, and A's request is dropped without any message to A.
                    TeleportDataManager.INSTANCE.tpaRequests.put(target.method_5667(), sender.method_5667());
                    target.method_43496(class_2561.method_43470("§e玩家 " + sender.method_5477().getString() + " 请求传送到你，输入 /tpay 接受 /tpan 拒绝"));
                    sender.method_43496(class_2561.method_43470("§a传送请求已发送给 " + targetName));
                    return 1;
                })));

        dispatcher.register(class_2170.method_9247("tpay")
            .executes(ctx -> {
                class_3222 player = ctx.getSource().method_44023();
                if (player == null) return 0;

                // remove both reads and clears the request. Even if the requester turns out to be
                // absent below, the request is gone and cannot be accepted later.
                UUID reqUuid = TeleportDataManager.INSTANCE.tpaRequests.remove(player.method_5667());
                if (reqUuid == null) {
                    player.method_43496(class_2561.method_43470("§c没有待处理的传送请求！"));
                    return 0;
                }

                // The requester is resolved by UUID when the request is accepted, so they must
                // still be in method_3760() at that moment.
                class_3222 requester = ctx.getSource().method_9211().method_3760().method_14602(reqUuid);
                if (requester == null) {
                    player.method_43496(class_2561.method_43470("§c请求玩家已离线！"));
                    return 0;
                }

                class_3218 targetWorld = player.method_51469();
                // The requester is moved to the accepting player's world and coordinates and takes
                // that player's method_36454 and method_36455 values. Only the requester gets a
                // message.
                requester.method_14251(targetWorld, player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
                requester.method_43496(class_2561.method_43470("§a传送成功！"));
                return 1;
            }));

        dispatcher.register(class_2170.method_9247("tpan")
            .executes(ctx -> {
                class_3222 player = ctx.getSource().method_44023();
                if (player == null) return 0;

                UUID reqUuid = TeleportDataManager.INSTANCE.tpaRequests.remove(player.method_5667());
                if (reqUuid == null) {
                    player.method_43496(class_2561.method_43470("§c没有待处理的传送请求！"));
                    return 0;
                }

                class_3222 requester = ctx.getSource().method_9211().method_3760().method_14602(reqUuid);
                // A missing requester is not an error for /tpan: the refusal still succeeds and
                // returns 1.
                if (requester != null) {
                    requester.method_43496(class_2561.method_43470("§c对方拒绝了传送请求"));
                }
                player.method_43496(class_2561.method_43470("§6已拒绝传送请求"));
                return 1;
            }));
    }
}
