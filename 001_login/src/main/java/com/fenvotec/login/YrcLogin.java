/*
 * Mod entry point that hooks LoginCommands into command registration and, once a server is
 * starting, initializes the DataManager singleton with that server; stopping only logs a line.
 */
package com.fenvotec.login;

import com.fenvotec.login.commands.LoginCommands;
import com.fenvotec.login.data.DataManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YrcLogin implements ModInitializer {
    public static final String MOD_ID = "yrc-login";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("YRC Login Mod initialized!");

        // Register commands
        CommandRegistrationCallback.EVENT.register(LoginCommands::register);

        // Initialize DataManager when server starts
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Runs on SERVER_STARTING, so the DataManager is given the server before the mixins
            // call hasPlayerData on it.
            DataManager.getInstance().initialize(server);
            LOGGER.info("YRC Login DataManager initialized!");
        });

        // Log shutdown when server stops
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("YRC Login Mod shutting down!");
        });
    }

    /**
     * Builds a class_2960 that pairs MOD_ID with the given path, e.g. id("x") pairs "yrc-login"
     * with "x".
     */
    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }
}
