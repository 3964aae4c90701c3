package com.fenvotec.login;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.fenvotec.login.TestServer.assertHas;
import static com.fenvotec.login.TestServer.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 传送（/tpa、家园、传送点、/back）与其积分、上限和持久化：经替身服务器的控制台测试
 */
class TeleportTest {
    @TempDir
    Path dir;

    @Test
    void tpaMovesRequesterToTargetForTenCredits() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.register("Bob");
            server.send("Alice move 20 70 20");
            assertHas(server.send("Bob /tpa Alice"), "[Bob] 已向 Alice 发送传送请求！", "[Alice] Bob 请求传送到您的位置");
            assertHas(server.send("Alice /tpaccept"), "Bob teleported to 20.0 70.0 20.0", "[Bob] 传送成功！", "[Alice] 已接受传送请求！");
            assertHas(server.send("Bob /credit"), "您现在有90个积分！");
            // 付费的是请求者：OP 请求不扣积分
            server.send("op Bob", "Bob /tpa Alice", "Alice /tpaccept");
            assertHas(server.send("Bob /credit"), "您现在有90个积分！");
        }
    }

    @Test
    void tpaDenyAndRefusals() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.register("Bob");
            server.send("Bob /tpa Alice");
            assertHas(server.send("Alice /tpdeny"), "[Bob] 传送请求被拒绝！", "[Alice] 已拒绝传送请求！");
            assertHas(server.send("Alice /tpaccept"), "[Alice] 没有待处理的传送请求！");
            assertHas(server.send("Bob /tpa Bob"), "[Bob] 不能传送给自己！");
            assertHas(server.send("Bob /tpa Nobody"), "[Bob] No player was found");
            server.send("Bob /tpa Alice", "Bob leave");
            assertHas(server.send("Alice /tpaccept"), "[Alice] 请求者已离线！");
        }
    }

    @Test
    void homesSetTeleportListDeleteAndLimit() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            assertHas(server.send("Alice /homes"), "[Alice] 您还没有设置家园！");
            server.send("Alice move 5 70 5");
            assertHas(server.send("Alice /sethome h1"), "[Alice] 家园 h1 设置成功！");
            server.send("Alice move 100 70 100");
            assertHas(server.send("Alice /home h1"), "Alice teleported to 5.0 70.0 5.0", "[Alice] 已传送至家园 h1！");
            assertHas(server.send("Alice /credit"), "您现在有90个积分！");
            // 从下界回到主世界的家
            assertHas(server.send("Alice portal", "Alice /home h1"), "Alice teleported to 5.0 70.0 5.0 in minecraft:overworld");
            assertHas(server.send("Alice /homes"), "[Alice] 您的家园列表： h1");
            assertHas(server.send("Alice /delhome h1"), "[Alice] 家园 h1 删除成功！");
            assertHas(server.send("Alice /home h1"), "[Alice] 家园 h1 不存在！");
            for (int i = 1; i <= 5; i++) {
                assertHas(server.send("Alice /sethome x" + i), "设置成功");
            }
            assertHas(server.send("Alice /sethome x6"), "[Alice] 家园数量已达上限！");
        }
    }

    @Test
    void warpsSetByOperatorCostTenCreditsAndHaveALimit() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.register("Bob");
            assertHas(server.send("Bob /setwarp w"), "[Bob] Unknown or incomplete command");
            assertHas(server.send("Bob /warps"), "[Bob] 当前没有传送点！");
            server.send("op Alice", "Alice move 30 70 30");
            assertHas(server.send("Alice /setwarp w1"), "[Alice] 传送点 w1 设置成功！");
            assertHas(server.send("Bob /warps"), "[Bob] 传送点列表： w1");
            assertHas(server.send("Bob /warp w1", "Bob /credit"), "Bob teleported to 30.0 70.0 30.0", "[Bob] 已传送至 w1！", "您现在有90个积分！");
            // OP 传送不扣积分
            assertHas(server.send("Alice /warp w1", "Alice /credit"), "您现在有100个积分！");
            assertHas(server.send("Alice /delwarp w1"), "[Alice] 传送点 w1 删除成功！");
            assertHas(server.send("Bob /warp w1"), "[Bob] 传送点 w1 不存在！");
            for (int i = 1; i <= 5; i++) {
                server.send("Alice /setwarp x" + i);
            }
            assertHas(server.send("Alice /setwarp x6"), "[Alice] 传送点数量已达上限！");
        }
    }

    @Test
    void backReturnsToWhereTheLastTeleportStarted() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            assertHas(server.send("Alice /back"), "[Alice] 没有可返回的位置！");
            server.send("Alice /sethome h", "Alice move 40 70 40", "Alice /home h");
            assertHas(server.send("Alice /back"), "Alice teleported to 40.0 70.0 40.0", "[Alice] 已返回上一个位置！");
            assertHas(server.send("Alice /credit"), "您现在有80个积分！");
            assertHas(server.send("Alice /back"), "[Alice] 没有可返回的位置！");
        }
    }

    @Test
    void everyTeleportIsRefusedWithTooFewCredits() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.register("Bob");
            server.send("op Alice", "Alice /setwarp w", "Bob /sethome h", "Bob /warp w");
        }
        TestServer.setCredits(dir, 10);
        try (TestServer server = new TestServer(dir)) {
            server.send("join Alice", "join Bob", "Alice /login alice pw", "Bob /login bob pw");
            String refused = server.send("Bob /home h", "Bob /warp w", "Bob /back", "Bob /tpa Alice", "Alice /tpaccept", "Bob /credit");
            assertLacks(refused, "Bob teleported");
            assertHas(refused, "您现在有9个积分！");
            // /home、/warp、/back、/tpaccept 各拒绝一次
            assertEquals(4, refused.split("\\[Bob] 积分不足，无法传送！", -1).length - 1, refused);
        }
    }

    @Test
    void swthconfigChangesLimitsSavesAndReloads() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.register("Bob");
            assertHas(server.send("Bob /swthconfig maxHomes 1"), "[Bob] Unknown or incomplete command");
            server.send("op Alice");
            assertHas(server.send("Alice /swthconfig maxHomes 1"), "[Alice] §a玩家最大家数量已修改为 1");
            assertHas(server.send("Alice /sethome a", "Alice /sethome b"), "家园 a 设置成功！", "[Alice] 家园数量已达上限！");
            assertHas(server.send("Alice /swthconfig maxWarps 1"), "[Alice] §a全局传送点最大数量已修改为 1");
            assertHas(server.send("Alice /setwarp a", "Alice /setwarp b"), "传送点 a 设置成功！", "[Alice] 传送点数量已达上限！");
            assertHas(server.send("Alice /swthconfig save"), "[Alice] §a传送数据与配置已手动保存");
            Path config = dir.resolve("config/yrc-teleport-config.json");
            assertHas(Files.readString(config), "\"maxHomes\": 1");

            Files.writeString(config, "{\"maxHomes\": 2, \"maxWarps\": 5}");
            assertHas(server.send("Alice /swthconfig reload"), "[Alice] §a传送配置与数据已重载");
            assertHas(server.send("Alice /sethome b"), "家园 b 设置成功！");

            // 读不出的数据文件改名留存，之后的保存不覆盖它
            Files.writeString(dir.resolve("config/yrc-teleport-data.json"), "{\"playerHomes\": {");
            server.send("Alice /swthconfig reload", "Alice /swthconfig save");
            assertEquals("{\"playerHomes\": {", Files.readString(dir.resolve("config/yrc-teleport-data.json.broken")));
        }
    }

    @Test
    void restartKeepsAccountsCreditsHomesWarpsAndBack() throws Exception {
        try (TestServer server = new TestServer(dir)) {
            server.register("Alice");
            server.send("op Alice", "Alice /setwarp w", "Alice move 9 70 9", "Alice /sethome h", "Alice move 50 70 50", "Alice /home h");
        }
        try (TestServer server = new TestServer(dir)) {
            server.send("join Alice");
            assertHas(server.send("Alice /login alice pw"), "[Alice] 登录成功！");
            assertHas(server.send("Alice /homes", "Alice /warps"), "您的家园列表： h", "传送点列表： w");
            assertHas(server.send("Alice /back"), "Alice teleported to 50.0 70.0 50.0");
        }
    }
}
