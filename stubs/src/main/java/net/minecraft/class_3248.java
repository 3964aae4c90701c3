package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * 替身：Minecraft 1.20.1 的 class_3248（ServerLoginNetworkHandler）：登录阶段的连接，可被踢出
 */
public class class_3248 {
    private final GameProfile profile;
    private boolean disconnected;

    public class_3248(GameProfile profile) {
        this.profile = profile;
    }

    public void method_14380(class_2561 reason) {
        if (!disconnected) {
            disconnected = true;
            System.out.println(profile.getName() + " was kicked: " + reason.getString());
        }
    }

    public boolean isDisconnected() {
        return disconnected;
    }
}
