/*
 * Registers this mod's chat commands with a Brigadier dispatcher and implements each one as a
 * static handler that returns 1 on success and 0 on refusal. Account data flows through the
 * DataManager singleton: register and login store or check a PlayerData holding a password hash,
 * then mark the player's UUID in AuthManager. Nine of the other fourteen handlers refuse players
 * lacking that mark. The home, warp and back commands and an accepted tpa charge TELEPORT_COST
 * credits unless the caller passes the method_9259(4) or method_5687(4) check, save changed
 * PlayerData through updatePlayerData, and move the player with method_14251. Pending tpa requests
 * live only in the static tpaRequests map: tpa writes it, and tpaccept and tpdeny read and clear
 * it.
 */
package com.fenvotec.login.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.fenvotec.login.YrcLogin;
import com.fenvotec.login.auth.AuthManager;
import com.fenvotec.login.data.DataManager;
import com.fenvotec.login.data.PlayerData;
import com.fenvotec.login.data.TeleportDataManager;
import com.fenvotec.login.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * tpaRequests maps a requester's UUID to its target's UUID. Each requester therefore holds at most
 * one pending request, and a newer /tpa replaces the older one, while several requesters may point
 * at the same target. It is a plain static HashMap kept only in memory. TELEPORT_COST is the flat
 * charge of 10 credits used by tpaccept, home, warp and back.
 */
public class LoginCommands {
    // tpa请求缓存
    private static final Map<UUID, UUID> tpaRequests = new HashMap<>();
    
    // 传送点和家园的积分费用
    private static final int TELEPORT_COST = 10;
    
    /**
     * Each command is a literal node whose argument nodes end in executes.
     * StringArgumentType.string() reads a single word or a quoted phrase, so names containing
     * spaces must be quoted. Only givecredit, setwarp and delwarp carry requires(method_9259(4)),
     * and their handlers do no auth or permission checks of their own. register and login have no
     * requires, so players can reach them before they are authenticated.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, 
                               class_7157 registryAccess,
                               class_2170.class_5364 environment) {
        // register命令
        dispatcher.register(class_2170.method_9247("register")
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("password", StringArgumentType.string())
                    .executes(LoginCommands::registerCommand))));
        
        // login命令
        dispatcher.register(class_2170.method_9247("login")
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("password", StringArgumentType.string())
                    .executes(LoginCommands::loginCommand))));
        
        // givecredit命令 - OP专用
        dispatcher.register(class_2170.method_9247("givecredit")
            .requires(source -> source.method_9259(4))
            .then(class_2170.method_9244("username", StringArgumentType.string())
                .then(class_2170.method_9244("amount", IntegerArgumentType.integer())
                    .executes(LoginCommands::giveCreditCommand))));
        
        // tpa命令
        dispatcher.register(class_2170.method_9247("tpa")
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(LoginCommands::tpaCommand)));
        
        // tpaccept命令
        dispatcher.register(class_2170.method_9247("tpaccept")
            .executes(LoginCommands::tpAcceptCommand));
        
        // tpdeny命令
        dispatcher.register(class_2170.method_9247("tpdeny")
            .executes(LoginCommands::tpDenyCommand));
        
        // sethome命令
        dispatcher.register(class_2170.method_9247("sethome")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::setHomeCommand)));
        
        // home命令
        dispatcher.register(class_2170.method_9247("home")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::homeCommand)));
        
        // homes命令
        dispatcher.register(class_2170.method_9247("homes")
            .executes(LoginCommands::homesCommand));
        
        // delhome命令
        dispatcher.register(class_2170.method_9247("delhome")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::delHomeCommand)));
        
        // warp命令
        dispatcher.register(class_2170.method_9247("warp")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::warpCommand)));
        
        // warps命令
        dispatcher.register(class_2170.method_9247("warps")
            .executes(LoginCommands::warpsCommand));
        
        // setwarp命令 - OP专用
        dispatcher.register(class_2170.method_9247("setwarp")
            .requires(source -> source.method_9259(4))
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::setWarpCommand)));
        
        // delwarp命令 - OP专用
        dispatcher.register(class_2170.method_9247("delwarp")
            .requires(source -> source.method_9259(4))
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(LoginCommands::delWarpCommand)));
        
        // back命令
        dispatcher.register(class_2170.method_9247("back")
            .executes(LoginCommands::backCommand));
        
        // credit命令
        dispatcher.register(class_2170.method_9247("credit")
            .executes(LoginCommands::creditCommand));
    }
    
    /**
     * The handler assumes method_44023 yields a player, since it dereferences player without a
     * null check.
     */
    private static int registerCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String username = StringArgumentType.getString(context, "username");
        String password = StringArgumentType.getString(context, "password");
        
        if (username.isEmpty() || password.isEmpty()) {
            Utils.sendRedMessage(player, "用户名和密码不能为空！");
            return 0;
        }
        
        DataManager dataManager = DataManager.getInstance();
        AuthManager authManager = AuthManager.getInstance();
        
        // 检查玩家是否已注册
        if (dataManager.hasPlayerData(player.method_5667())) {
            Utils.sendRedMessage(player, "您已经注册过了，请使用/login登录！");
            return 0;
        }
        
        // 检查用户名是否已被使用
        if (dataManager.getPlayerDataByUsername(username) != null) {
            Utils.sendRedMessage(player, "该用户名已被使用！");
            return 0;
        }
        
        // 注册玩家
        String passwordHash = Utils.hashPassword(password);
        PlayerData playerData = new PlayerData(username, passwordHash);
        // The data is stored before authenticate, and the player is logged in at once, so no
        // separate /login is needed right after registering.
        dataManager.addPlayerData(player.method_5667(), playerData);
        authManager.authenticate(player.method_5667());
        
        Utils.sendGreenMessage(player, "注册成功，已添加100积分！");
        YrcLogin.sendAuthState(player, true);
        
        return 1;
    }
    
    /**
     * The record is found by the player's UUID, not by the typed username, which is only compared
     * afterwards and case-insensitively. A stored "steve" accepts "Steve", but another account's
     * correct credentials are refused because they don't match this UUID's record.
     */
    private static int loginCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String username = StringArgumentType.getString(context, "username");
        String password = StringArgumentType.getString(context, "password");
        
        DataManager dataManager = DataManager.getInstance();
        AuthManager authManager = AuthManager.getInstance();
        
        // 检查玩家是否已注册
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        if (playerData == null) {
            Utils.sendRedMessage(player, "您还未注册，请使用/register注册！");
            return 0;
        }
        
        // 检查用户名是否匹配
        if (!playerData.getUsername().equalsIgnoreCase(username)) {
            Utils.sendRedMessage(player, "用户名不正确！");
            return 0;
        }
        
        // 验证密码
        if (!Utils.checkPassword(password, playerData.getPasswordHash())) {
            Utils.sendRedMessage(player, "密码不正确！");
            return 0;
        }
        
        // 登录成功
        authManager.authenticate(player.method_5667());
        YrcLogin.sendAuthState(player, true);
        
        // OP无需扣除积分
        if (context.getSource().method_9259(4)) {
            Utils.sendGreenMessage(player, "登录成功！");
            return 1;
        }
        
        // 扣除积分
        if (playerData.getCredits() < 1) {
            Utils.sendOrangeMessage(player, "登录成功，但积分不足，请到shop.example/cz充值！");
        } else {
            playerData.addCredits(-1);
            dataManager.updatePlayerData(player.method_5667(), playerData);
            Utils.sendGreenMessage(player, "登录成功！已扣除1积分，当前剩余" + playerData.getCredits() + "积分。");
        }
        
        return 1;
    }
    
    /**
     * IntegerArgumentType.integer() accepts any int, so this range check is the only bound. Values
     * 0, -5 and 100001 are refused before any lookup, while 1 and 100000 are accepted.
     */
    private static int giveCreditCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 sender = context.getSource().method_44023();
        String username = StringArgumentType.getString(context, "username");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        
        if (amount <= 0 || amount > 100000) {
            Utils.sendRedMessage(sender, "积分值必须在1-100000之间！");
            return 0;
        }
        
        DataManager dataManager = DataManager.getInstance();
        PlayerData targetData = dataManager.getPlayerDataByUsername(username);
        
        if (targetData == null) {
            Utils.sendRedMessage(sender, "未找到该玩家！");
            return 0;
        }
        
        // The handler knows the target only by username, so it writes the record back under the
        // key returned by getPlayerDataMapKey.
        targetData.addCredits(amount);
        dataManager.updatePlayerData(dataManager.getPlayerDataMapKey(targetData), targetData);
        
        Utils.sendGreenMessage(sender, "成功给予玩家 " + username + " " + amount + " 积分！");
        
        // 如果玩家在线，通知玩家
        class_3222 target = context.getSource().method_9211().method_3760().method_14566(targetData.getUsername());
        if (target != null) {
            Utils.sendGreenMessage(target, "管理员给予您 " + amount + " 积分！");
        }
        
        return 1;
    }
    
    /**
     * Only the requester's login is checked; the target can be any player resolved by
     * class_2186.method_9315. No credits are checked here, because the cost is charged when the
     * target accepts.
     */
    private static int tpaCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 sender = context.getSource().method_44023();
        class_3222 target = class_2186.method_9315(context, "player");
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(sender.method_5667())) {
            Utils.sendRedMessage(sender, "请先登录！");
            return 0;
        }
        
        // 检查是否为自己
        if (sender.equals(target)) {
            Utils.sendRedMessage(sender, "不能传送给自己！");
            return 0;
        }
        
        // 发送传送请求
        tpaRequests.put(sender.method_5667(), target.method_5667());
        Utils.sendGreenMessage(sender, "已向 " + target.method_5477().getString() + " 发送传送请求！");
        
        // 通知目标玩家
        target.method_7353(class_2561.method_43470(sender.method_5477().getString() + " 请求传送到您的位置，使用/tpaccept接受或/tpdeny拒绝")
            .method_27694(style -> style.method_36139(0xFFFF00)), false);
        
        return 1;
    }
    
    /**
     * tpaccept moves the requester to the accepting player, so the roles are reversed from the
     * caller's point of view.
     */
    private static int tpAcceptCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = context.getSource().method_44023();
        
        // 查找发给自己的传送请求
        UUID senderUuid = null;
        // The map is keyed by requester, so finding requests aimed at this player needs a linear
        // scan of the values. When several requesters target the same player, HashMap iteration
        // order, not arrival order, decides which request is accepted. The rest stay pending for
        // later /tpaccept calls.
        for (Map.Entry<UUID, UUID> entry : tpaRequests.entrySet()) {
            if (entry.getValue().equals(target.method_5667())) {
                senderUuid = entry.getKey();
                break;
            }
        }
        
        if (senderUuid == null) {
            Utils.sendRedMessage(target, "没有待处理的传送请求！");
            return 0;
        }
        
        // 获取发送者
        class_3222 sender = context.getSource().method_9211().method_3760().method_14602(senderUuid);
        // A requester who has gone offline cannot be moved, so their entry is dropped here and
        // does not block later scans.
        if (sender == null) {
            Utils.sendRedMessage(target, "请求者已离线！");
            tpaRequests.remove(senderUuid);
            return 0;
        }
        
        // 检查积分
        DataManager dataManager = DataManager.getInstance();
        PlayerData senderData = dataManager.getPlayerData(sender.method_5667());
        
        // The charge falls on the requester, not on the player accepting. It is skipped when the
        // requester passes method_5687(4) or has no PlayerData. A failed credit check also
        // discards the request, so the requester must send a new /tpa. For example, 15 credits
        // becomes 5 after acceptance, while 9 credits is refused.
        if (!sender.method_5687(4) && senderData != null && !senderData.hasEnoughCredits(TELEPORT_COST)) {
            Utils.sendRedMessage(sender, "积分不足，无法传送！");
            tpaRequests.remove(senderUuid);
            return 0;
        }
        
        // 扣除积分（请求者是OP时不扣）
        if (!sender.method_5687(4) && senderData != null) {
            senderData.addCredits(-TELEPORT_COST);
            dataManager.updatePlayerData(sender.method_5667(), senderData);
        }
        
        // 执行传送
        sender.method_14251(target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), 
                        target.method_36454(), target.method_36455());
        
        // 清除请求
        tpaRequests.remove(senderUuid);
        
        Utils.sendGreenMessage(sender, "传送成功！");
        Utils.sendGreenMessage(target, "已接受传送请求！");
        
        return 1;
    }
    
    /**
     * The lookup matches tpAcceptCommand, so with several pending requests it denies the same
     * first match that /tpaccept would accept. The entry is removed whether or not the requester
     * is online, and no credits change.
     */
    private static int tpDenyCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = context.getSource().method_44023();
        
        // 查找发给自己的传送请求
        UUID senderUuid = null;
        for (Map.Entry<UUID, UUID> entry : tpaRequests.entrySet()) {
            if (entry.getValue().equals(target.method_5667())) {
                senderUuid = entry.getKey();
                break;
            }
        }
        
        if (senderUuid == null) {
            Utils.sendRedMessage(target, "没有待处理的传送请求！");
            return 0;
        }
        
        // 获取发送者并通知
        class_3222 sender = context.getSource().method_9211().method_3760().method_14602(senderUuid);
        if (sender != null) {
            Utils.sendRedMessage(sender, "传送请求被拒绝！");
        }
        
        // 清除请求
        tpaRequests.remove(senderUuid);
        
        Utils.sendGreenMessage(target, "已拒绝传送请求！");
        return 1;
    }
    
    /**
     * Setting a home requires both the login mark and existing PlayerData, and it costs nothing.
     */
    private static int setHomeCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null) {
            Utils.sendRedMessage(player, "请先注册！");
            return 0;
        }
        
        // 检查家园数量
        if (playerData.getHomes().size() >= TeleportDataManager.INSTANCE.maxHomes) {
            Utils.sendRedMessage(player, "家园数量已达上限！");
            return 0;
        }
        
        // 设置家园
        class_243 pos = player.method_19538();
        // A Location is built from the current world's key as a string, the position fields and
        // the yaw and pitch. setWarpCommand and saveLastLocation build it the same way, and
        // teleportPlayer turns the world string back into a world through Utils.getWorld.
        PlayerData.Location location = new PlayerData.Location(
            player.method_37908().method_27983().method_29177().toString(),
            pos.field_1352, pos.field_1351, pos.field_1350,
            player.method_36454(), player.method_36455()
        );
        
        playerData.addHome(name, location);
        dataManager.updatePlayerData(player.method_5667(), playerData);
        
        Utils.sendGreenMessage(player, "家园 " + name + " 设置成功！");
        return 1;
    }
    
    /**
     * Unlike warp, home requires PlayerData, since homes are stored on it.
     */
    private static int homeCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null) {
            Utils.sendRedMessage(player, "请先注册！");
            return 0;
        }
        
        // 检查家园是否存在
        if (!playerData.hasHome(name)) {
            Utils.sendRedMessage(player, "家园 " + name + " 不存在！");
            return 0;
        }
        
        // 检查OP权限
        boolean isOp = context.getSource().method_9259(4);
        
        // 检查积分
        if (!isOp && !playerData.hasEnoughCredits(TELEPORT_COST)) {
            Utils.sendRedMessage(player, "积分不足，无法传送！");
            return 0;
        }
        
        // 获取家园位置
        PlayerData.Location location = playerData.getHome(name);
        
        // 保存当前位置用于返回
        saveLastLocation(player, playerData);
        
        // 扣除积分
        if (!isOp) {
            // The single updatePlayerData after the teleport saves both the new last location and
            // the charge. For example, 25 credits becomes 15.
            playerData.addCredits(-TELEPORT_COST);
        }
        
        // 执行传送
        teleportPlayer(player, location);
        
        // 更新玩家数据
        dataManager.updatePlayerData(player.method_5667(), playerData);
        
        Utils.sendGreenMessage(player, "已传送至家园 " + name + "！");
        return 1;
    }
    
    /**
     * Missing data and an empty home map give the same refusal. Otherwise the names are joined
     * with single spaces after the header, in the key order of the map that getHomes returns.
     */
    private static int homesCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null || playerData.getHomes().isEmpty()) {
            Utils.sendRedMessage(player, "您还没有设置家园！");
            return 0;
        }
        
        // 显示家园列表
        StringBuilder message = new StringBuilder("您的家园列表：");
        for (String homeName : playerData.getHomes().keySet()) {
            message.append(" ").append(homeName);
        }
        
        Utils.sendGreenMessage(player, message.toString());
        return 1;
    }
    
    /**
     * Deleting is free and has no confirmation. Each removal lowers the count that setHomeCommand
     * compares against maxHomes.
     */
    private static int delHomeCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null) {
            Utils.sendRedMessage(player, "请先注册！");
            return 0;
        }
        
        // 检查家园是否存在
        if (!playerData.hasHome(name)) {
            Utils.sendRedMessage(player, "家园 " + name + " 不存在！");
            return 0;
        }
        
        // 删除家园
        playerData.removeHome(name);
        dataManager.updatePlayerData(player.method_5667(), playerData);
        
        Utils.sendGreenMessage(player, "家园 " + name + " 删除成功！");
        return 1;
    }
    
    /**
     * Warps are global and stored in DataManager, not on a player. An authenticated player without
     * PlayerData skips both the credit check and the charge, and saveLastLocation does nothing for
     * them, so their warp is free and leaves no /back point.
     */
    private static int warpCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取数据管理器
        DataManager dataManager = DataManager.getInstance();
        
        // 检查传送点是否存在
        if (!dataManager.hasWarp(name)) {
            Utils.sendRedMessage(player, "传送点 " + name + " 不存在！");
            return 0;
        }
        
        // 检查OP权限
        boolean isOp = context.getSource().method_9259(4);
        
        // 检查积分
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        if (!isOp && playerData != null && !playerData.hasEnoughCredits(TELEPORT_COST)) {
            Utils.sendRedMessage(player, "积分不足，无法传送！");
            return 0;
        }
        
        // 获取传送点位置
        PlayerData.Location location = dataManager.getWarp(name);
        
        // 保存当前位置用于返回
        saveLastLocation(player, playerData);
        
        // 扣除积分
        if (!isOp && playerData != null) {
            // Here the charge is saved before the teleport, whereas homeCommand saves after it.
            playerData.addCredits(-TELEPORT_COST);
            dataManager.updatePlayerData(player.method_5667(), playerData);
        }
        
        // 执行传送
        teleportPlayer(player, location);
        
        Utils.sendGreenMessage(player, "已传送至 " + name + "！");
        return 1;
    }
    
    /**
     * This lists the warp names from getAllWarps, space-separated, and returns 0 when there are
     * none. The list is free to view.
     */
    private static int warpsCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取数据管理器
        DataManager dataManager = DataManager.getInstance();
        Map<String, PlayerData.Location> warps = dataManager.getAllWarps();
        
        if (warps.isEmpty()) {
            Utils.sendRedMessage(player, "当前没有传送点！");
            return 0;
        }
        
        // 显示传送点列表
        StringBuilder message = new StringBuilder("传送点列表：");
        for (String warpName : warps.keySet()) {
            message.append(" ").append(warpName);
        }
        
        Utils.sendGreenMessage(player, message.toString());
        return 1;
    }
    
    /**
     * There is no login check here; access depends on the requires in register. As with homes, the
     * maxWarps limit is checked before the name, so at the limit even replacing an existing warp
     * is refused.
     */
    private static int setWarpCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 获取数据管理器
        DataManager dataManager = DataManager.getInstance();
        
        // 检查传送点数量
        if (dataManager.getAllWarps().size() >= TeleportDataManager.INSTANCE.maxWarps) {
            Utils.sendRedMessage(player, "传送点数量已达上限！");
            return 0;
        }
        
        // 设置传送点
        class_243 pos = player.method_19538();
        PlayerData.Location location = new PlayerData.Location(
            player.method_37908().method_27983().method_29177().toString(),
            pos.field_1352, pos.field_1351, pos.field_1350,
            player.method_36454(), player.method_36455()
        );
        
        // The warp uses the same Location shape as homes, so warpCommand can pass it straight to
        // teleportPlayer.
        dataManager.addWarp(name, location);
        
        Utils.sendGreenMessage(player, "传送点 " + name + " 设置成功！");
        return 1;
    }
    
    /**
     * Removal is free, and it lowers the count that setWarpCommand compares against maxWarps.
     */
    private static int delWarpCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        String name = StringArgumentType.getString(context, "name");
        
        // 获取数据管理器
        DataManager dataManager = DataManager.getInstance();
        
        // 检查传送点是否存在
        if (!dataManager.hasWarp(name)) {
            Utils.sendRedMessage(player, "传送点 " + name + " 不存在！");
            return 0;
        }
        
        // 删除传送点
        dataManager.removeWarp(name);
        
        Utils.sendGreenMessage(player, "传送点 " + name + " 删除成功！");
        return 1;
    }
    
    /**
     * /back needs a recorded last location. Only homeCommand and warpCommand record one, through
     * saveLastLocation; backCommand records one too, but clears it again below.
     */
    private static int backCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null || playerData.getLastTeleportLocation() == null) {
            Utils.sendRedMessage(player, "没有可返回的位置！");
            return 0;
        }
        
        // 检查OP权限
        boolean isOp = context.getSource().method_9259(4);
        
        // 检查积分
        if (!isOp && !playerData.hasEnoughCredits(TELEPORT_COST)) {
            Utils.sendRedMessage(player, "积分不足，无法传送！");
            return 0;
        }
        
        // 获取上一个位置
        PlayerData.Location lastLocation = playerData.getLastTeleportLocation();
        
        // 保存当前位置用于返回
        saveLastLocation(player, playerData);
        
        // 扣除积分
        if (!isOp) {
            playerData.addCredits(-TELEPORT_COST);
        }
        
        // 执行传送
        teleportPlayer(player, lastLocation);
        
        // 清除上一个位置
        playerData.setLastTeleportLocation(null);
        dataManager.updatePlayerData(player.method_5667(), playerData);
        
        Utils.sendGreenMessage(player, "已返回上一个位置！");
        return 1;
    }
    
    /**
     * This shows the stored balance without charging or changing anything; a player without
     * PlayerData is told to register.
     */
    private static int creditCommand(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        
        // 检查玩家是否已登录
        if (!AuthManager.getInstance().isAuthenticated(player.method_5667())) {
            Utils.sendRedMessage(player, "请先登录！");
            return 0;
        }
        
        // 获取玩家数据
        DataManager dataManager = DataManager.getInstance();
        PlayerData playerData = dataManager.getPlayerData(player.method_5667());
        
        if (playerData == null) {
            Utils.sendRedMessage(player, "请先注册！");
            return 0;
        }
        
        Utils.sendGreenMessage(player, "您现在有" + playerData.getCredits() + "个积分！");
        return 1;
    }
    
    /**
     * When playerData is null, nothing is recorded. Otherwise it replaces any earlier last
     * location with the player's current world key, position and rotation. It only changes the
     * object; callers must call updatePlayerData themselves.
     */
    private static void saveLastLocation(class_3222 player, PlayerData playerData) {
        if (playerData != null) {
            class_243 pos = player.method_19538();
            PlayerData.Location location = new PlayerData.Location(
                player.method_37908().method_27983().method_29177().toString(),
                pos.field_1352, pos.field_1351, pos.field_1350,
                player.method_36454(), player.method_36455()
            );
            playerData.setLastTeleportLocation(location);
        }
    }
    
    /**
     * The stored world string is resolved by Utils.getWorld relative to the player, and the
     * coordinates, yaw and pitch are passed to method_14251 as stored.
     */
    private static void teleportPlayer(class_3222 player, PlayerData.Location location) {
        // 传送到位置所在的世界
        player.method_14251(Utils.getWorld(player, location.getWorld()), location.getX(), location.getY(), location.getZ(),
                        location.getYaw(), location.getPitch());
    }
}
