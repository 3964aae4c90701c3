package com.mojang.brigadier.exceptions;

/**
 * 替身：Brigadier 的 CommandSyntaxException（命令输入有误，消息说明原因）
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
