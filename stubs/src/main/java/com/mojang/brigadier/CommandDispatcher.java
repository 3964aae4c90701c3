/*
 * Runs the command of the first path that reads to the end of the input, trying children
 * depth-first and backtracking when a child fails; Brigadier instead parses every relevant child
 * and keeps the best result, and it supports redirects, which this code lacks.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * 替身：Brigadier 的 CommandDispatcher：注册命令树，解析并执行输入的命令
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    /** 沿命令树逐段匹配输入；来源无权使用的节点跳过；返回输入结束处节点的执行体 */
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Incorrect argument for command");
            }
            reader.skip();
        }
        CommandSyntaxException error = new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) {
                    arguments.put(child.getName(), value);
                }
                return parse(child, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
                arguments.remove(child.getName());
            }
        }
        throw error;
    }
}
