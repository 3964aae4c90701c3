package com.fenvotec.login.network;

import com.fenvotec.login.YrcLogin;

import net.minecraft.class_2960;

/**
 * 网络通道常量
 */
public class NetworkConstants {
    // 登录阶段的握手（服务端查询客户端模组版本）
    public static final class_2960 LOGIN_HANDSHAKE = YrcLogin.id("login_handshake");
    // 游戏阶段同步认证状态到客户端
    public static final class_2960 AUTH_STATE = YrcLogin.id("auth_state");
}
