/*
 * Registers the admin command /swthconfig, gated by method_9259(2). Its subcommands change
 * settings on TeleportDataManager.INSTANCE or move its state to and from storage. maxHomes and
 * maxWarps write the new value into the shared instance first and then persist it with saveConfig.
 * reload calls loadAll, and save writes both data and config. Because the field is set before
 * saving, a failed save leaves the new limit active in memory even though the command returns 0.
 */
package com.fenvotec.login.command.teleport;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.fenvotec.login.data.TeleportDataManager;

import java.io.IOException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class SwthConfigCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("swthconfig")
            .requires(src -> src.method_9259(2))
            // 修改家最大数
            .then(class_2170.method_9247("maxHomes")
                .then(class_2170.method_9244("num", IntegerArgumentType.integer(1))
                    .executes(ctx -> {
                        int num = IntegerArgumentType.getInteger(ctx, "num");
                        // HomeCommand reads maxHomes on each /sethome, so the new limit applies to
                        // the next call without a reload.
                        TeleportDataManager.INSTANCE.maxHomes = num;
                        try {
                            TeleportDataManager.INSTANCE.saveConfig();
                        } catch (IOException e) {
                            ctx.getSource().method_45068(class_2561.method_43470("§c配置保存失败！"));
                            return 0;
                        }
                        ctx.getSource().method_45068(class_2561.method_43470("§a玩家最大家数量已修改为 " + num));
                        return 1;
                    })))
            // 修改全局 warp 最大数
            .then(class_2170.method_9247("maxWarps")
                .then(class_2170.method_9244("num", IntegerArgumentType.integer(1))
                    .executes(ctx -> {
                        int num = IntegerArgumentType.getInteger(ctx, "num");
                        TeleportDataManager.INSTANCE.maxWarps = num;
                        try {
                            TeleportDataManager.INSTANCE.saveConfig();
                        } catch (IOException e) {
                            ctx.getSource().method_45068(class_2561.method_43470("§c配置保存失败！"));
                            return 0;
                        }
                        ctx.getSource().method_45068(class_2561.method_43470("§a全局传送点最大数量已修改为 " + num));
                        return 1;
                    })))
            // 重新加载配置与数据
            .then(class_2170.method_9247("reload")
                .executes(ctx -> {
                    // No result of loadAll is checked here; the success message follows whenever
                    // loadAll returns normally.
                    TeleportDataManager.INSTANCE.loadAll();
                    ctx.getSource().method_45068(class_2561.method_43470("§a传送配置与数据已重载"));
                    return 1;
                }))
            // 手动保存数据与配置
            .then(class_2170.method_9247("save")
                .executes(ctx -> {
                    try {
                        // saveData runs first. If it throws, saveConfig is not attempted; if
                        // saveConfig throws, the data has already been written.
                        TeleportDataManager.INSTANCE.saveData();
                        TeleportDataManager.INSTANCE.saveConfig();
                    } catch (IOException e) {
                        ctx.getSource().method_45068(class_2561.method_43470("§c保存失败！"));
                        return 0;
                    }
                    ctx.getSource().method_45068(class_2561.method_43470("§a传送数据与配置已手动保存"));
                    return 1;
                })));
    }
}
