/*
 * Registers /sethome, /home, /homes and /delhome. All four work on the per-player map that
 * TeleportDataManager.INSTANCE.getPlayerHomes returns for method_5667(). /sethome and /delhome
 * change that map in place and then call saveData, so they depend on getPlayerHomes handing back
 * the stored map itself. maxHomes caps how many names a player may hold, and SwthConfigCommand can
 * change that cap while the server runs.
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

public class HomeCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("sethome")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(ctx -> {
                    class_3222 p = ctx.getSource().method_44023();
                    if (p == null) return 0;

                    String name = StringArgumentType.getString(ctx, "name");
                    Map<String, TeleportDataManager.HomePos> homes = TeleportDataManager.INSTANCE.getPlayerHomes(p.method_5667());

                    // The size check runs before anything looks at the name. With maxHomes 3 and
                    // three homes set, /sethome on a name that already exists is refused too, even
                    // though put would only overwrite it.
                    if (homes.size() >= TeleportDataManager.INSTANCE.maxHomes) {
                        p.method_43496(class_2561.method_43470("§c你最多只能设置 " + TeleportDataManager.INSTANCE.maxHomes + " 个家！"));
                        return 0;
                    }

                    class_3218 world = p.method_51469();
                    // put replaces an entry with the same name, so below the cap /sethome also
                    // moves an existing home to the current position.
                    homes.put(name, new TeleportDataManager.HomePos(p.method_24515(), world));
                    // If saving fails, the change is kept in memory and the success message still
                    // follows the error line.
                    try {
                        TeleportDataManager.INSTANCE.saveData();
                    } catch (IOException e) {
                        p.method_43496(class_2561.method_43470("§c家数据保存失败！"));
                    }
                    p.method_43496(class_2561.method_43470("§a成功设置家：" + name));
                    return 1;
                })));

        dispatcher.register(class_2170.method_9247("home")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(ctx -> {
                    class_3222 p = ctx.getSource().method_44023();
                    if (p == null) return 0;

                    String name = StringArgumentType.getString(ctx, "name");
                    Map<String, TeleportDataManager.HomePos> homes = TeleportDataManager.INSTANCE.getPlayerHomes(p.method_5667());

                    if (!homes.containsKey(name)) {
                        p.method_43496(class_2561.method_43470("§c不存在这个家！"));
                        return 0;
                    }

                    TeleportDataManager.HomePos pos = homes.get(name);
                    // Utils.getWorld resolves the stored world value for this player. The stored
                    // x, y and z are used as they are, and the last two arguments come from the
                    // player's current method_36454 and method_36455 rather than from HomePos.
                    class_3218 world = Utils.getWorld(p, pos.world);
                    p.method_14251(world, pos.x, pos.y, pos.z, p.method_36454(), p.method_36455());
                    p.method_43496(class_2561.method_43470("§a传送回家：" + name));
                    return 1;
                })));

        dispatcher.register(class_2170.method_9247("homes")
            .executes(ctx -> {
                class_3222 p = ctx.getSource().method_44023();
                if (p == null) return 0;

                Map<String, TeleportDataManager.HomePos> homes = TeleportDataManager.INSTANCE.getPlayerHomes(p.method_5667());
                // An empty map returns 0, so /homes counts as failed when no home is set.
                if (homes.isEmpty()) {
                    p.method_43496(class_2561.method_43470("§6你还没有设置任何家！"));
                    return 0;
                }

                StringBuilder sb = new StringBuilder("§e你的家列表：");
                // Names are joined with single spaces in the map's iteration order; homes a and b
                // give "你的家列表： a b". That order depends on the map type getPlayerHomes returns.
                for (String n : homes.keySet()) {
                    sb.append(" ").append(n);
                }
                p.method_43496(class_2561.method_43470(sb.toString()));
                return 1;
            }));

        dispatcher.register(class_2170.method_9247("delhome")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(ctx -> {
                    class_3222 p = ctx.getSource().method_44023();
                    if (p == null) return 0;

                    String name = StringArgumentType.getString(ctx, "name");
                    Map<String, TeleportDataManager.HomePos> homes = TeleportDataManager.INSTANCE.getPlayerHomes(p.method_5667());

                    if (!homes.containsKey(name)) {
                        p.method_43496(class_2561.method_43470("§c不存在这个家！"));
                        return 0;
                    }

                    // The entry is removed before saving. As in /sethome, a failed save keeps the
                    // removal in memory and still reports success.
                    homes.remove(name);
                    try {
                        TeleportDataManager.INSTANCE.saveData();
                    } catch (IOException e) {
                        p.method_43496(class_2561.method_43470("§c删除家时保存数据失败！"));
                    }
                    p.method_43496(class_2561.method_43470("§a已删除家：" + name));
                    return 1;
                })));
    }
}
