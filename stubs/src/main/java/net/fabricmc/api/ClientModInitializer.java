package net.fabricmc.api;

/**
 * 替身：Fabric Loader 的 ClientModInitializer（fabric.mod.json 中的 client 入口点）
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
