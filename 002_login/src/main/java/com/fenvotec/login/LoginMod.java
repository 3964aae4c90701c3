/*
 * Serves as the mod's entry point. onInitialize builds and loads the shared PlayerDataManager,
 * then hooks command registration, player join and server tick callbacks that forward to
 * SwthConfigCommand and PlayerLoginHandler. The command classes reach player data through the
 * static LoginMod.playerDataManager field, so that field must be set before any of those callbacks
 * fire.
 */
package com.fenvotec.login;

import com.fenvotec.login.command.teleport.SwthConfigCommand;
import com.fenvotec.login.data.PlayerDataManager;
import com.fenvotec.login.event.PlayerLoginHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class LoginMod implements ModInitializer {
    public static final String MOD_ID = "yrc-login";
    /**
     * Static and non-final so onInitialize can assign it. It stays null until then, and the login,
     * register and givecredit handlers read it without a null check.
     */
    public static PlayerDataManager playerDataManager;

    @Override
    public void onInitialize() {
        // 必须第一个初始化！
        playerDataManager = new PlayerDataManager();
        // Called before any callback is registered, so whatever loadData restores is in place
        // before the first join or command.
        playerDataManager.loadData();

        // 注册指令（仅专用服务器）
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            if (environment.field_25423) {
                SwthConfigCommand.register(dispatcher);
            }
        });
        
        // 事件监听
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            PlayerLoginHandler.onPlayerJoin(handler.method_32311());
        });
        
        // 每个服务器 tick 处理所有在线玩家
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // Runs at the start of every tick over the list from method_3760().method_14571(), so
            // onPlayerTick is called once per listed player per tick and the cost grows with that
            // list.
            for (class_3222 player : server.method_3760().method_14571()) {
                PlayerLoginHandler.onPlayerTick(player);
            }
        });
        
        System.out.println("YRC-登录积分模组已加载！");
    }
    
    // 动态 ActionBar 方法
    public static void sendActionBar(class_3222 player, String message, class_124 color) {
        // Callers also put § codes inside the message alongside color. Passing true to method_7353
        // sets these calls apart from the chat lines in the command classes, which pass false.
        class_2561 text = class_2561.method_43470(message).method_27692(color);
        player.method_7353(text, true);
    }
}
