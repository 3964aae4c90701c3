package net.fabricmc.api;

/**
 * 替身：Fabric Loader 的 ModInitializer（fabric.mod.json 中的 main 入口点）
 */
public interface ModInitializer {
    void onInitialize();
}
