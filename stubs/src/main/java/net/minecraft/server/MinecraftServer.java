package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.LoginSynchronizer;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2797;
import net.minecraft.class_2813;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3248;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_635;
import net.minecraft.class_7157;
import net.minecraft.class_7472;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * 替身：Minecraft 1.20.1 的专用服务器。带出生点的主世界和下界、在线玩家列表和命令分发器；
 * 控制台每行一条输入（见 README），玩家的每个动作作为数据包交给 class_3244 的对应方法。
 */
public class MinecraftServer implements Predicate<String> {
    private final File runDirectory;
    private final class_3218 overworld = new class_3218(new class_5321(new class_2960("minecraft", "overworld")), new class_2338(0, 64, 0));
    private final class_3218 nether = new class_3218(new class_5321(new class_2960("minecraft", "the_nether")), new class_2338(0, 64, 0));
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<String> operators = new HashSet<>();
    // 离开的玩家再次加入时回到离开的位置
    private final Map<UUID, class_243> leftAt = new HashMap<>();

    private MinecraftServer(File runDirectory) {
        this.runDirectory = runDirectory;
    }

    /** 由替身加载器在入口点之后调用：注册命令（专用服务器环境），触发 SERVER_STARTING，返回控制台 */
    public static Predicate<String> start(Path runDirectory) {
        MinecraftServer server = new MinecraftServer(runDirectory.toFile());
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTING fires here. Fabric's real server also fires SERVER_STARTED once
        // startup finishes.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        System.out.println("Done! Server started in " + runDirectory);
        return server;
    }

    public File method_3831() {
        return runDirectory;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    /** 按世界的键取世界；没有这个世界时为 null */
    public class_3218 method_3847(class_5321 key) {
        // Only the overworld and the nether exist in this stub, so the end's key also gives null
        // here, unlike a real server.
        return overworld.method_27983().equals(key) ? overworld : nether.method_27983().equals(key) ? nether : null;
    }

    public int getPermissionLevel(GameProfile profile) {
        // Every operator gets level 4 here. The real server reads each operator's level from its
        // ops list.
        return operators.contains(profile.getName().toLowerCase()) ? 4 : 0;
    }

    public class_2168 getCommandSource(class_3222 player) {
        return new class_2168(this, player, getPermissionLevel(player.method_7334()));
    }

    /** 执行命令；输入有误或命令出错时告诉命令来源 */
    public void executeCommand(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            source.method_45068(class_2561.method_43470("An unexpected error occurred trying to execute that command").method_27692(class_124.field_1061));
        }
    }

    /** 处理一行控制台输入；返回 false 表示服务器已停止 */
    @Override
    public boolean test(String line) {
        String[] words = line.trim().split(" +", 3);
        class_3222 player = playerManager.method_14566(words[0]);
        try {
            if (player != null && words.length > 1 && playerAction(player, words[1], words.length > 2 ? words[2] : "")) {
                return true;
            }
            return console(words, line.trim());
        } catch (RuntimeException e) {
            System.out.println("Error running console line: " + line);
            e.printStackTrace(System.out);
            return true;
        }
    }

    private boolean console(String[] words, String line) {
        switch (words[0]) {
            case "stop" -> {
                System.out.println("Stopping the server");
                // SERVER_STOPPED never fires in this stub. A real shutdown fires it after
                // SERVER_STOPPING.
                ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
                return false;
            }
            // One tick here fires only START_SERVER_TICK. A real server tick fires END_SERVER_TICK
            // as well.
            case "tick" -> ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
            case "join" -> join(words[1], !(words.length > 2 && words[2].equals("vanilla")));
            case "op" -> {
                operators.add(words[1].toLowerCase());
                System.out.println("Made " + words[1] + " a server operator");
            }
            default -> executeCommand(new class_2168(this, null, 4), line.startsWith("/") ? line.substring(1) : line);
        }
        return true;
    }

    private boolean playerAction(class_3222 player, String action, String rest) {
        class_3244 handler = player.networkHandler;
        if (action.startsWith("/")) {
            handler.onCommandExecution(new class_7472((action.substring(1) + " " + rest).trim()));
            return true;
        }
        switch (action) {
            case "chat" -> handler.onChatMessage(new class_2797(rest));
            case "move" -> {
                String[] xyz = rest.split(" +");
                handler.onPlayerMove(new class_2828(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
            }
            case "click" -> handler.onClickSlot(new class_2813());
            case "action" -> handler.onPlayerAction(new class_2846());
            case "useblock" -> handler.onPlayerInteractBlock(new class_2885());
            case "useitem" -> handler.onPlayerInteractItem(new class_2886());
            case "attack" -> handler.onPlayerInteractEntity(new class_2824());
            case "slot" -> handler.onUpdateSelectedSlot(new class_2868(Integer.parseInt(rest)));
            // 穿过下界传送门：在主世界和下界之间往返，坐标不变
            case "portal" -> player.method_14251(player.method_51469() == overworld ? nether : overworld,
                    player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
            case "respawn" -> respawn(player);
            case "leave" -> leave(player);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** 登录阶段：查询送到客户端，客户端的回复（原版客户端不理解）交给服务端接收器；未被踢出则进入游戏 */
    private void join(String name, boolean modded) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_310 client = modded ? new class_310() : null;
        class_3248 login = new class_3248(profile);
        LoginSynchronizer synchronizer = new LoginSynchronizer() { };
        PacketSender querySender = (channel, buf) -> {
            ClientLoginNetworking.LoginQueryRequestHandler request = client == null ? null : ClientLoginNetworking.RECEIVERS.get(channel);
            class_2540 reply = request == null ? null : request.receive(client, new class_635(), buf, (replyChannel, replyBuf) -> { }).join();
            ServerLoginNetworking.LoginQueryResponseHandler receiver = ServerLoginNetworking.RECEIVERS.get(channel);
            if (receiver != null) {
                receiver.receive(this, login, reply != null, reply != null ? reply : new class_2540(), synchronizer, (replyChannel, replyBuf) -> { });
            }
        };
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(login, this, querySender, synchronizer);
        if (login.isDisconnected()) {
            return;
        }
        class_243 position = leftAt.getOrDefault(profile.getId(), spawnPoint());
        class_3222 player = new class_3222(this, profile, client, overworld, position);
        class_3244 handler = new class_3244(this, player);
        playerManager.method_14571().add(player);
        System.out.println(name + " joined the game at " + position);
        player.onSpawn();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, (channel, buf) -> ServerPlayNetworking.send(player, channel, buf), this);
    }

    /** 死亡后重生：与原版一样换成一个新的玩家实体，放在出生点，沿用原来的连接，再调用 onSpawn */
    private void respawn(class_3222 player) {
        class_3222 respawned = new class_3222(this, player.method_7334(), player.client, overworld, spawnPoint());
        player.networkHandler.field_14140 = respawned;
        respawned.networkHandler = player.networkHandler;
        playerManager.method_14571().set(playerManager.method_14571().indexOf(player), respawned);
        System.out.println(player.method_7334().getName() + " died and respawned at " + respawned.method_19538());
        respawned.onSpawn();
    }

    private class_243 spawnPoint() {
        class_2338 spawn = overworld.method_43126();
        return new class_243(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
    }

    private void leave(class_3222 player) {
        player.onDisconnect();
        playerManager.method_14571().remove(player);
        leftAt.put(player.method_5667(), player.method_19538());
        System.out.println(player.method_7334().getName() + " left the game");
    }
}
