/*
 * Registers four commands on the dispatcher (setwarp, warp, warps and delwarp), and all of them
 * work on the one warp map held by TeleportDataManager.INSTANCE. Creating and deleting change that
 * map in place and then call saveData to rewrite the whole data file, while warp and warps only
 * read it. Each command needs a player as its source. Each returns 1 when it acts and 0 when it
 * refuses, after telling the player why where there is a reason to give.
 */
package com.fenvotec.login.command.teleport;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.fenvotec.login.data.TeleportDataManager;
import com.fenvotec.login.utils.Utils;

import java.io.IOException;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class WarpCommand {
    /**
     * Must be called with the server's command dispatcher before any of these commands can run.
     * Nothing here keeps state of its own, so every call reads the shared map afresh.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // /setwarp（全局传送点，需要权限等级 2）
        dispatcher.register(class_2170.method_9247("setwarp")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(ctx -> {
                            // A source with no player gets 0 and no message, because there is
                            // nobody to send the message to.
                            class_3222 player = ctx.getSource().method_44023();
                            if (player == null) {
                                return 0; // 控制台安全兼容
                            }
                            // StringArgumentType.string() accepts a single word or a quoted
                            // phrase, so a name in quotes may contain spaces.
                            String name = StringArgumentType.getString(ctx, "name");

                            Map<String, TeleportDataManager.HomePos> warps = TeleportDataManager.INSTANCE.getWarps();
                            // The size is checked before put, even when the name already exists.
                            // With maxWarps 5 and five warps stored, re-setting an existing name
                            // is refused. Below the limit, an existing name is overwritten in
                            // place and the count does not grow.
                            if (warps.size() >= TeleportDataManager.INSTANCE.maxWarps) {
                                player.method_43496(class_2561.method_43470("§c全局传送点已达上限 " + TeleportDataManager.INSTANCE.maxWarps));
                                return 0;
                            }

                            class_3218 world = player.method_51469();
                            // Stores the player's current block position together with the id of
                            // the world they are standing in.
                            warps.put(name, new TeleportDataManager.HomePos(player.method_24515(), world));

                            // The map already holds the new warp before the write, so a failed
                            // save leaves it usable in memory. The success message is sent after
                            // the error message in that case as well.
                            try {
                                TeleportDataManager.INSTANCE.saveData();
                            } catch (IOException e) {
                                player.method_43496(class_2561.method_43470("§c保存传送点失败！"));
                            }
                            player.method_43496(class_2561.method_43470("§a全局传送点 " + name + " 创建成功"));
                            return 1;
                        })
                )
        );

        // /warp（任何人可传送到全局传送点）
        dispatcher.register(class_2170.method_9247("warp")
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_44023();
                            if (player == null) {
                                return 0;
                            }
                            String name = StringArgumentType.getString(ctx, "name");

                            Map<String, TeleportDataManager.HomePos> warps = TeleportDataManager.INSTANCE.getWarps();
                            // HashMap lookup is exact and case-sensitive, so "Spawn" and "spawn"
                            // are different warps.
                            if (!warps.containsKey(name)) {
                                player.method_43496(class_2561.method_43470("§c该传送点不存在！"));
                                return 0;
                            }

                            // 传送到传送点所在维度的坐标，保持朝向
                            TeleportDataManager.HomePos pos = warps.get(name);
                            // The stored world id is resolved back to a loaded world, so a warp
                            // made in another dimension sends the player across dimensions.
                            class_3218 world = Utils.getWorld(player, pos.world);
                            // The integer block coordinates are widened to doubles, so the player
                            // arrives at the block's corner rather than its centre.
                            player.method_14251(world, pos.x, pos.y, pos.z, player.method_36454(), player.method_36455());
                            player.method_43496(class_2561.method_43470("§a传送至：" + name));
                            return 1;
                        })
                )
        );

        // /warps 指令（任何人可用，显示所有全局传送点）
        dispatcher.register(class_2170.method_9247("warps")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_44023();
                    if (player == null) return 0;

                    Map<String, TeleportDataManager.HomePos> warps = TeleportDataManager.INSTANCE.getWarps();
                    // An empty map gives 0 with an informational message instead of an empty list.
                    if (warps.isEmpty()) {
                        player.method_43496(class_2561.method_43470("§6暂无全局传送点"));
                        return 0;
                    }

                    StringBuilder sb = new StringBuilder("§e全局传送点：");
                    // HashMap key order is unspecified, so the order of the listed names can
                    // change between calls.
                    for (String n : warps.keySet()) {
                        sb.append(" ").append(n);
                    }
                    player.method_43496(class_2561.method_43470(sb.toString()));
                    return 1;
                })
        );

        // /delwarp（删除传送点，需要权限等级 2）
        dispatcher.register(class_2170.method_9247("delwarp")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_44023();
                            if (player == null) {
                                return 0;
                            }
                            String name = StringArgumentType.getString(ctx, "name");

                            Map<String, TeleportDataManager.HomePos> warps = TeleportDataManager.INSTANCE.getWarps();
                            // Deleting needs an exact name match, and a missing name returns 0
                            // before anything is saved.
                            if (!warps.containsKey(name)) {
                                player.method_43496(class_2561.method_43470("§c传送点不存在！"));
                                return 0;
                            }

                            warps.remove(name);

                            // The removal has already happened in memory, so it holds for this
                            // session even if the write fails.
                            try {
                                TeleportDataManager.INSTANCE.saveData();
                            } catch (IOException e) {
                                player.method_43496(class_2561.method_43470("§c删除后保存失败！"));
                            }
                            player.method_43496(class_2561.method_43470("§a已删除传送点：" + name));
                            return 1;
                        })
                )
        );
    }
}
