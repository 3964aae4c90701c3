package com.mojang.authlib;

import java.util.UUID;

/**
 * 替身：authlib 的 GameProfile（玩家档案：UUID 与名字）
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
