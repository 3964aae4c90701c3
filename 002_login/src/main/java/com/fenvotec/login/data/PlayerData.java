/*
 * Holds one player's account record: the username and password hash, which have no setters and
 * stay as constructed, a credit balance, named homes and the position saved before the last
 * teleport. The nested Location holds a world name, coordinates and facing, and serves both as a
 * home and as the /back point.
 */
package com.fenvotec.login.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 玩家数据
 * 账号、密码哈希、积分、家园和上次传送的起点，由 DataManager 存入 userdata/data.json
 */
public class PlayerData {
    private String username;
    private String passwordHash;
    // 注册时赠送 100 积分
    private int credits = 100;
    /**
     * Insertion-ordered, so homes are listed in the order they were first added; addHome with an
     * existing name replaces its Location but keeps its place in that order.
     */
    private Map<String, Location> homes = new LinkedHashMap<>();
    // 上次传送前的位置，供 /back 返回
    private Location lastTeleportLocation;

    public PlayerData(String username, String passwordHash) {
        this.username = username;
        this.passwordHash = passwordHash;
    }

    public String getUsername() {
        return username;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public int getCredits() {
        return credits;
    }

    /**
     * 增加积分（负数为扣除）
     */
    public void addCredits(int amount) {
        // The balance is not clamped: at 30 credits, addCredits(-50) leaves -20.
        credits += amount;
    }

    public boolean hasEnoughCredits(int amount) {
        // Inclusive: with exactly 100 credits, hasEnoughCredits(100) is true.
        return credits >= amount;
    }

    public Map<String, Location> getHomes() {
        // Returns the live map, so edits made through it change this player's homes directly.
        return homes;
    }

    public void addHome(String name, Location location) {
        homes.put(name, location);
    }

    public boolean hasHome(String name) {
        return homes.containsKey(name);
    }

    public Location getHome(String name) {
        // Null when no home has that name.
        return homes.get(name);
    }

    public void removeHome(String name) {
        homes.remove(name);
    }

    /**
     * Null until setLastTeleportLocation is first called.
     */
    public Location getLastTeleportLocation() {
        return lastTeleportLocation;
    }

    public void setLastTeleportLocation(Location lastTeleportLocation) {
        this.lastTeleportLocation = lastTeleportLocation;
    }

    /**
     * 位置：世界、坐标和朝向
     */
    public static class Location {
        private String world;
        private double x;
        private double y;
        private double z;
        private float yaw;
        private float pitch;

        public Location(String world, double x, double y, double z, float yaw, float pitch) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public String getWorld() {
            return world;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }
    }
}
