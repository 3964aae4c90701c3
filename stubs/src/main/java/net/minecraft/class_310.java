package net.minecraft;

/**
 * 替身：Minecraft 1.20.1 的 class_310（MinecraftClient）：execute 在客户端线程上运行任务，这里即刻运行
 */
public class class_310 {
    public void execute(Runnable task) {
        task.run();
    }
}
