/*
 * Each handler only prints, except that movement sets the position without checks and commands go
 * straight to the server; the game's handlers validate packets and act on them.
 */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * 替身：Minecraft 1.20.1 的 class_3244（ServerPlayNetworkHandler）：玩家发来的每个数据包交给对应方法，方法体做服务器该做的事
 */
public class class_3244 {
    public class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.networkHandler = this;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    private void report(String what) {
        System.out.println(field_14140.method_7334().getName() + " " + what);
    }

    public void onChatMessage(class_2797 packet) {
        System.out.println("<" + field_14140.method_7334().getName() + "> " + packet.comp_945());
    }

    public void onCommandExecution(class_7472 packet) {
        server.executeCommand(server.getCommandSource(field_14140), packet.comp_808());
    }

    public void onClickSlot(class_2813 packet) {
        report("clicked an inventory slot");
    }

    public void onPlayerMove(class_2828 packet) {
        field_14140.setPosition(packet.x(), packet.y(), packet.z());
        report("moved to " + field_14140.method_19538());
    }

    public void onPlayerAction(class_2846 packet) {
        report("started digging");
    }

    public void onPlayerInteractBlock(class_2885 packet) {
        report("used a block");
    }

    public void onPlayerInteractItem(class_2886 packet) {
        report("used an item");
    }

    public void onPlayerInteractEntity(class_2824 packet) {
        report("attacked an entity");
    }

    public void onUpdateSelectedSlot(class_2868 packet) {
        report("selected hotbar slot " + packet.slot());
    }
}
