/*
 * Supplies the config directory and runs entrypoints; getInstance gives null until launch runs,
 * whereas Fabric Loader always supplies an instance.
 */
package net.fabricmc.loader.api;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * 替身：Fabric Loader 的 FabricLoader：配置目录（运行目录下的 config/），以及创建并调用入口点
 */
public final class FabricLoader {
    private static FabricLoader instance;
    private final Path configDir;

    private FabricLoader(Path runDir) {
        this.configDir = runDir.resolve("config");
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 由替身加载器调用：先创建并调用每个 main 入口点，再调用每个 client 入口点 */
    public static void launch(Path runDir, List<String> mainEntrypoints, List<String> clientEntrypoints) throws ReflectiveOperationException {
        instance = new FabricLoader(runDir);
        ClassLoader loader = FabricLoader.class.getClassLoader();
        for (String name : mainEntrypoints) {
            ((ModInitializer) loader.loadClass(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : clientEntrypoints) {
            ((ClientModInitializer) loader.loadClass(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }
}
