/*
 * Holds per-player homes, global warps and the two count limits in a single instance built when
 * the class is first used. That construction reads a data file (homes and warps) and then a config
 * file (limits). Callers change the maps returned by getPlayerHomes and getWarps and then call
 * saveData to write everything back. TPA requests live only in memory, since they are not part of
 * TeleportSaveData.
 */
package com.fenvotec.login.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

public class TeleportDataManager {
    /**
     * Built eagerly, so the first reference to the class also performs both file reads.
     */
    public static final TeleportDataManager INSTANCE = new TeleportDataManager();

    private final File dataFile;
    private final File configFile;
    private final Gson gson;
    private TeleportSaveData data;

    /**
     * 最大家数量限制（可读取配置）
     */
    public int maxHomes = 5;
    /**
     * 最大传送点数量限制（可读取配置）
     */
    public int maxWarps = 5;

    /**
     * Both files must be assigned before loadAll, because the load methods use them.
     */
    private TeleportDataManager() {
        File rootDir = FabricLoader.getInstance().getConfigDir().toFile();
        this.dataFile = new File(rootDir, "yrc-teleport-data.json");
        this.configFile = new File(rootDir, "yrc-teleport-config.json");
        this.gson = new GsonBuilder().setPrettyPrinting().create();

        loadAll();
    }

    public void loadAll() {
        loadData();
        loadConfig();
    }

    private void loadData() {
        try {
            if (!dataFile.exists()) {
                data = new TeleportSaveData();
                // If this first write throws, the catch below still leaves an empty data set in
                // place.
                saveData();
            } else {
                try (FileReader reader = new FileReader(dataFile)) {
                    data = gson.fromJson(reader, TeleportSaveData.class);
                }
                if (data == null) {
                    data = new TeleportSaveData();
                }
            }
        } catch (Exception e) {
            // 读不出的文件改名留存，免得之后保存的空数据把它覆盖
            dataFile.renameTo(new File(dataFile.getPath() + ".broken"));
            data = new TeleportSaveData();
            e.printStackTrace();
        }
    }

    private void loadConfig() {
        try {
            if (!configFile.exists()) {
                // With no config file, the defaults of 5 and 5 stay in effect and are written out.
                saveConfig();
                return;
            }
            TeleportConfig cfg = gson.fromJson(new FileReader(configFile), TeleportConfig.class);
            // Values are copied without bounds checks. For example, maxWarps 0 makes setwarp's
            // size >= 0 test true every time, so every new warp is refused.
            if (cfg != null) {
                this.maxHomes = cfg.maxHomes;
                this.maxWarps = cfg.maxWarps; // 传送点数量限制从配置读取
            }
        } catch (Exception e) {
            // Any read or parse error leaves the previous limits unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Unlike PlayerDataManager, write errors propagate to the caller as IOException.
     */
    public void saveData() throws IOException {
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(data, writer);
        }
    }

    public void saveConfig() throws IOException {
        TeleportConfig cfg = new TeleportConfig();
        cfg.maxHomes = this.maxHomes;
        // maxWarps is taken from a fresh TeleportConfig, so the file always gets its default (5),
        // while maxHomes gets the current field value.
        cfg.maxWarps = new TeleportConfig().maxWarps; // 写入默认传送点数量
        try (FileWriter writer = new FileWriter(configFile)) {
            gson.toJson(cfg, writer);
        }
    }

    // TPA请求（UUID 对应 UUID）
    public final Map<UUID, UUID> tpaRequests = new HashMap<>();

    /**
     * 获取指定玩家的家数据（不存在时自动创建空表）
     */
    public Map<String, HomePos> getPlayerHomes(UUID uuid) {
        String key = uuid.toString();
        // computeIfAbsent inserts an empty map for a new UUID, so even a lookup adds an entry that
        // the next saveData writes out.
        return data.playerHomes.computeIfAbsent(key, k -> new HashMap<>());
    }

    /**
     * 获取全局传送点，全服共享
     */
    public Map<String, HomePos> getWarps() {
        // Returns the live map stored in data, so changes made by callers are what saveData
        // persists.
        return data.globalWarps;
    }

    /**
     * 存档持久化数据类
     */
    public static class TeleportSaveData {
        /**
         * The outer key is the player's UUID as a string and the inner key is the home name.
         */
        public Map<String, Map<String, HomePos>> playerHomes = new HashMap<>();
        public Map<String, HomePos> globalWarps = new HashMap<>(); // 全局传送点
    }

    /**
     * 配置文件数据类
     */
    public static class TeleportConfig {
        public int maxHomes = 5;
        public int maxWarps = 5;
    }

    /**
     * 坐标位置封装类（保存方块坐标和所在世界）
     */
    public static class HomePos {
        public int x, y, z;
        // 所在世界的 ID，如 minecraft:overworld（旧数据中没有）
        public String world;

        public HomePos(class_2338 pos, class_1937 world) {
            this.x = pos.method_10263();
            this.y = pos.method_10264();
            this.z = pos.method_10260();
            // Takes the world's registry key, then its identifier, as a string, which is how
            // Utils.getWorld finds the world again.
            this.world = world.method_27983().method_29177().toString();
        }

        public class_2338 getPos() {
            // Builds a new position object on each call from the stored integers.
            return new class_2338(x, y, z);
        }
    }
}
