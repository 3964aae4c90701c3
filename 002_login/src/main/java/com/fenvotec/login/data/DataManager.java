/*
 * Holds all player records and named warp locations in two in-memory maps, and mirrors both to a
 * single JSON file. initialize must run first, on server start, because it sets the file paths and
 * loads any existing data. Every mutating method then rewrites the whole file synchronously after
 * changing the maps. Reads are served from memory only. Callers reach it through the lazily
 * created singleton from getInstance.
 */
package com.fenvotec.login.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenvotec.login.YrcLogin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * 数据管理器
 * 负责管理存储在 userdata/data.json 中的玩家数据和传送点数据
 */
public class DataManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static DataManager instance;

    // 内存中的数据缓存
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    /**
     * Warp names are stored exactly as given, so warp lookups are case-sensitive, unlike the
     * username lookup.
     */
    private final Map<String, PlayerData.Location> warps = new HashMap<>();

    /**
     * Pretty printing keeps data.json readable; the same Gson instance both loads and saves.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private File dataDir;
    private File dataFile;

    private DataManager() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized DataManager getInstance() {
        // getInstance is synchronized, so two threads racing on first use still get the same
        // instance.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * 初始化数据管理器
     * 在服务器启动时调用
     */
    public void initialize(MinecraftServer server) {
        // 设置数据目录为服务器目录下的 userdata 文件夹
        dataDir = new File(server.method_3831(), "userdata");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        // 设置数据文件为 userdata/data.json
        dataFile = new File(dataDir, "data.json");

        // 加载数据
        loadData();
    }

    /**
     * 加载数据文件
     */
    private void loadData() {
        // With no file yet, both maps stay empty and the first change creates the file.
        if (dataFile.exists()) {
            try (FileReader reader = new FileReader(dataFile)) {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                // Parsed first as an untyped map so each section can be checked separately; an
                // empty file yields null here.
                Map<String, Object> data = gson.fromJson(reader, type);

                if (data != null) {
                    // 加载玩家数据
                    if (data.containsKey("players")) {
                        Type playerType = new TypeToken<Map<String, PlayerData>>() {
                        }.getType();
                        // Round trip: the untyped section is written back to JSON and parsed again
                        // with the concrete type, turning generic nested maps into PlayerData
                        // objects.
                        Map<String, PlayerData> playerData = gson.fromJson(gson.toJson(data.get("players")), playerType);
                        if (playerData != null) {
                            playerData.forEach((uuidStr, playerDataItem) -> {
                                try {
                                    // Keys are UUID strings as written by saveData; a malformed
                                    // key drops only that entry.
                                    UUID uuid = UUID.fromString(uuidStr);
                                    playerDataMap.put(uuid, playerDataItem);
                                } catch (IllegalArgumentException e) {
                                    // UUID 格式错误，忽略该条目
                                    YrcLogin.LOGGER.warn("Invalid UUID in player data: {}", uuidStr);
                                }
                            });
                        }
                    }

                    // 加载传送点数据
                    if (data.containsKey("warps")) {
                        Type warpType = new TypeToken<Map<String, PlayerData.Location>>() {
                        }.getType();
                        Map<String, PlayerData.Location> warpData = gson.fromJson(gson.toJson(data.get("warps")), warpType);
                        if (warpData != null) {
                            // putAll adds to whatever the map already holds, replacing entries
                            // with the same name.
                            warps.putAll(warpData);
                        }
                    }
                }
            } catch (IOException e) {
                YrcLogin.LOGGER.error("Failed to load data", e);
            }
        }
    }

    /**
     * 保存数据到文件
     */
    private void saveData() {
        // FileWriter truncates the file, so each save writes the full state rather than appending.
        try (FileWriter writer = new FileWriter(dataFile)) {
            Map<String, Object> data = new HashMap<>();

            // 保存玩家数据
            Map<String, PlayerData> playerData = new HashMap<>();
            playerDataMap.forEach((uuid, playerDataItem) -> {
                playerData.put(uuid.toString(), playerDataItem);
            });
            // UUIDs become string keys so loadData can parse them back with UUID.fromString.
            data.put("players", playerData);

            // 保存传送点数据
            data.put("warps", warps);

            gson.toJson(data, writer);
        } catch (IOException e) {
            YrcLogin.LOGGER.error("Failed to save data", e);
        }
    }

    /**
     * 获取玩家数据
     */
    public PlayerData getPlayerData(UUID uuid) {
        return playerDataMap.get(uuid);
    }

    /**
     * 根据用户名获取玩家数据
     */
    public PlayerData getPlayerDataByUsername(String username) {
        // Linear scan with case-insensitive comparison; returns the first match in HashMap
        // iteration order, or null when no username matches.
        return playerDataMap.values().stream()
                .filter(data -> data.getUsername().equalsIgnoreCase(username))
                .findFirst()
                .orElse(null);
    }

    /**
     * 添加或更新玩家数据
     */
    public void addPlayerData(UUID uuid, PlayerData playerData) {
        // Overwrites any existing record for the UUID, then persists immediately.
        playerDataMap.put(uuid, playerData);
        saveData();
    }

    /**
     * 更新玩家数据
     */
    public void updatePlayerData(UUID uuid, PlayerData playerData) {
        // Same write-through path as addPlayerData.
        playerDataMap.put(uuid, playerData);
        saveData();
    }

    /**
     * 检查玩家是否已注册
     */
    public boolean hasPlayerData(UUID uuid) {
        return playerDataMap.containsKey(uuid);
    }

    /**
     * 添加传送点
     */
    public void addWarp(String name, PlayerData.Location location) {
        // A warp with the same name is replaced.
        warps.put(name, location);
        saveData();
    }

    /**
     * 删除传送点
     */
    public void removeWarp(String name) {
        // The file is rewritten even when the name was not present.
        warps.remove(name);
        saveData();
    }

    /**
     * 获取传送点
     */
    public PlayerData.Location getWarp(String name) {
        return warps.get(name);
    }

    /**
     * 检查传送点是否存在
     */
    public boolean hasWarp(String name) {
        return warps.containsKey(name);
    }

    /**
     * 获取所有传送点
     */
    public Map<String, PlayerData.Location> getAllWarps() {
        // Returns a copy of the map, so callers can add or remove entries without touching the
        // cache; the Location values themselves are shared.
        return new HashMap<>(warps);
    }

    /**
     * 获取玩家数据的映射键
     */
    public UUID getPlayerDataMapKey(PlayerData playerData) {
        // Reverse lookup by equals over every entry; cost grows with the number of players, and
        // null means the record is not in the map.
        return playerDataMap.entrySet().stream()
                .filter(entry -> entry.getValue().equals(playerData))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }
}
