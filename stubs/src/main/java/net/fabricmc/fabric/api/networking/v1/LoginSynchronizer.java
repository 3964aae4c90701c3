package net.fabricmc.fabric.api.networking.v1;

/**
 * 替身：Fabric API 的 LoginSynchronizer（只作为参数传递，模组不调用其成员）
 */
public interface LoginSynchronizer {
}
