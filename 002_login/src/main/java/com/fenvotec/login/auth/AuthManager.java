/*
 * Holds the set of authenticated player UUIDs behind one shared instance, which getInstance
 * creates on its first call; because the getter is synchronized, two threads cannot each create
 * one.
 */
package com.fenvotec.login.auth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 认证管理器
 * 在内存中记录已登录（/register 或 /login 成功）的玩家
 */
public class AuthManager {
    private static AuthManager instance;

    // 已认证玩家的 UUID
    private final Set<UUID> authenticatedPlayers = new HashSet<>();

    private AuthManager() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * 检查玩家是否已认证
     */
    public boolean isAuthenticated(UUID uuid) {
        return authenticatedPlayers.contains(uuid);
    }

    /**
     * 标记玩家已认证
     */
    public void authenticate(UUID uuid) {
        // Adding a UUID that is already present changes nothing, and deauthenticate ignores a UUID
        // that is absent, so repeated login or logout calls have no further effect.
        authenticatedPlayers.add(uuid);
    }

    /**
     * 取消玩家的认证状态
     */
    public void deauthenticate(UUID uuid) {
        authenticatedPlayers.remove(uuid);
    }
}
