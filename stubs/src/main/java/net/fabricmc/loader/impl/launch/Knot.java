package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * 替身：Fabric Loader 的启动器（Knot）。读取类路径上的 fabric.mod.json，用真正的 Mixin 库织入模组的 mixin，
 * 经织入的类加载器加载游戏、Fabric API 替身和模组，调用入口点，再启动替身专用服务器并逐行读取控制台。
 */
public final class Knot {
    // Mixin 的转换器每个 JVM 只能创建一次
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        Predicate<String> console = launch(Path.of("").toAbsolutePath());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && console.test(line)) {
            // 逐行交给控制台，直到 stop
        }
    }

    /** 在给定运行目录启动一台服务器（每次用新的类加载器，各有自己的静态状态），返回它的控制台 */
    @SuppressWarnings("unchecked")
    public static synchronized Predicate<String> launch(Path runDirectory) throws Exception {
        JsonObject mod;
        try (InputStreamReader reader = new InputStreamReader(Knot.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = MixinServiceKnot.transformerFactory.createTransformer();
        }
        ClassLoader loader = new KnotClassLoader(Knot.class.getClassLoader(), transformer);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        loader.loadClass("net.fabricmc.loader.api.FabricLoader").getMethod("launch", Path.class, List.class, List.class)
                .invoke(null, runDirectory, names(entrypoints, "main"), names(entrypoints, "client"));
        return (Predicate<String>) loader.loadClass("net.minecraft.server.MinecraftServer").getMethod("start", Path.class).invoke(null, runDirectory);
    }

    private static List<String> names(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints.has(kind)) {
            entrypoints.getAsJsonArray(kind).forEach(name -> names.add(name.getAsString()));
        }
        return names;
    }
}
