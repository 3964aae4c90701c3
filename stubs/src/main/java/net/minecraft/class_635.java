package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_635 ClientLoginNetworkHandler（客户端接收器的参数）
 */
public class class_635 {
}
