package com.fenvotec.login;

import net.fabricmc.loader.impl.launch.Knot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 测试辅助：经替身加载器在给定运行目录启动替身服务器，逐行输入控制台，取回每批输入引起的输出
 */
final class TestServer implements AutoCloseable {
    private final PrintStream savedOut = System.out;
    private final PrintStream savedErr = System.err;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Predicate<String> console;
    final String startOutput;
    private boolean stopped;

    TestServer(Path runDirectory) throws Exception {
        PrintStream capture = new PrintStream(output, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        console = Knot.launch(runDirectory);
        startOutput = take();
    }

    /** 依次输入各行，返回它们引起的全部输出 */
    String send(String... lines) {
        for (String line : lines) {
            stopped |= !console.test(line);
        }
        return take();
    }

    /** 玩家加入并以小写名字、密码 pw 注册 */
    String register(String name) {
        return send("join " + name, name + " /register " + name.toLowerCase() + " pw");
    }

    /** 客户端一侧 YrcLoginClient.isAuthenticated() 的值 */
    boolean clientAuthenticated() throws ReflectiveOperationException {
        return (boolean) console.getClass().getClassLoader().loadClass("com.fenvotec.login.client.YrcLoginClient")
                .getMethod("isAuthenticated").invoke(null);
    }

    /** 服务器停止后改写 userdata/data.json 中每个账号的积分 */
    static void setCredits(Path runDirectory, int credits) throws IOException {
        Path data = runDirectory.resolve("userdata/data.json");
        Files.writeString(data, Files.readString(data).replaceAll("\"credits\": \\d+", "\"credits\": " + credits));
    }

    static void assertHas(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "expected \"" + text + "\" in:\n" + output);
        }
    }

    static void assertLacks(String output, String... unexpected) {
        for (String text : unexpected) {
            assertFalse(output.contains(text), () -> "did not expect \"" + text + "\" in:\n" + output);
        }
    }

    private String take() {
        String text = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    @Override
    public void close() {
        if (!stopped) {
            send("stop");
        }
        System.setOut(savedOut);
        System.setErr(savedErr);
    }
}
