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
 * Singleton holding player records keyed by UUID and named warps. Each map is mirrored to its own
 * JSON file in the yrc-login directory.
 */
public class DataManager {
    private static DataManager instance;
    private final Map<UUID, PlayerData> playerDataMap;
    private final Map<String, PlayerData.Location> warps;
    private final Gson gson;
    private File dataDir;
    private File playerDataFile;
    private File warpDataFile;

    private DataManager() {
        this.playerDataMap = new HashMap<>();
        this.warps = new HashMap<>();
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Created on first use. It is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void initialize(MinecraftServer server) {
        this.dataDir = new File(server.method_3831(), "yrc-login");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        
        this.playerDataFile = new File(dataDir, "players.json");
        this.warpDataFile = new File(dataDir, "warps.json");
        
        // Both loads merge into the existing maps rather than replacing them, so calling
        // initialize again adds to entries already in memory.
        loadPlayerData();
        loadWarps();
    }

    private void loadPlayerData() {
        if (playerDataFile.exists()) {
            try (FileReader reader = new FileReader(playerDataFile)) {
                Type type = new TypeToken<Map<String, PlayerData>>(){}.getType();
                // Gson returns null for an empty file, hence the check below.
                Map<String, PlayerData> data = gson.fromJson(reader, type);
                if (data != null) {
                    // An entry whose key is not a valid UUID is logged and skipped; the remaining
                    // entries still load.
                    data.forEach((uuidStr, playerData) -> {
                        try {
                            UUID uuid = UUID.fromString(uuidStr);
                            playerDataMap.put(uuid, playerData);
                        } catch (IllegalArgumentException e) {
                            YrcLogin.LOGGER.warn("Invalid UUID in player data: {}", uuidStr);
                        }
                    });
                }
            } catch (IOException e) {
                YrcLogin.LOGGER.error("Failed to load player data", e);
            }
        }
    }

    private void loadWarps() {
        if (warpDataFile.exists()) {
            try (FileReader reader = new FileReader(warpDataFile)) {
                Type type = new TypeToken<Map<String, PlayerData.Location>>(){}.getType();
                Map<String, PlayerData.Location> data = gson.fromJson(reader, type);
                if (data != null) {
                    warps.putAll(data);
                }
            } catch (IOException e) {
                YrcLogin.LOGGER.error("Failed to load warps", e);
            }
        }
    }

    /**
     * Rewrites the whole file on every change, because FileWriter truncates it first.
     */
    private void savePlayerData() {
        try (FileWriter writer = new FileWriter(playerDataFile)) {
            // UUID keys are written as strings so the file reads back through loadPlayerData's
            // Map<String, PlayerData> type.
            Map<String, PlayerData> data = new HashMap<>();
            playerDataMap.forEach((uuid, playerData) -> data.put(uuid.toString(), playerData));
            gson.toJson(data, writer);
        } catch (IOException e) {
            YrcLogin.LOGGER.error("Failed to save player data", e);
        }
    }

    private void saveWarps() {
        try (FileWriter writer = new FileWriter(warpDataFile)) {
            gson.toJson(warps, writer);
        } catch (IOException e) {
            YrcLogin.LOGGER.error("Failed to save warps", e);
        }
    }

    public PlayerData getPlayerData(UUID uuid) {
        return playerDataMap.get(uuid);
    }

    /**
     * Linear, case-insensitive scan. If two records share a name, HashMap order decides which one
     * is returned. Returns null when nothing matches.
     */
    public PlayerData getPlayerDataByUsername(String username) {
        return playerDataMap.values().stream()
                .filter(data -> data.getUsername().equalsIgnoreCase(username))
                .findFirst()
                .orElse(null);
    }

    /**
     * Like updatePlayerData, this replaces any existing record for the UUID and then saves the
     * full file.
     */
    public void addPlayerData(UUID uuid, PlayerData playerData) {
        playerDataMap.put(uuid, playerData);
        savePlayerData();
    }

    public void updatePlayerData(UUID uuid, PlayerData playerData) {
        playerDataMap.put(uuid, playerData);
        savePlayerData();
    }

    public boolean hasPlayerData(UUID uuid) {
        return playerDataMap.containsKey(uuid);
    }

    public void addWarp(String name, PlayerData.Location location) {
        warps.put(name, location);
        saveWarps();
    }

    public void removeWarp(String name) {
        warps.remove(name);
        saveWarps();
    }

    public PlayerData.Location getWarp(String name) {
        return warps.get(name);
    }

    public boolean hasWarp(String name) {
        return warps.containsKey(name);
    }

    /**
     * Returns a copy, so changes by callers never reach the stored warps or skip saving.
     */
    public Map<String, PlayerData.Location> getAllWarps() {
        return new HashMap<>(warps);
    }

    /**
     * Reverse lookup by equals, linear in the number of records; returns null when no record
     * matches.
     */
    public UUID getPlayerDataMapKey(PlayerData playerData) {
        return playerDataMap.entrySet().stream()
                .filter(entry -> entry.getValue().equals(playerData))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }
}
