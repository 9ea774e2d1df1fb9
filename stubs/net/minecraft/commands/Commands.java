// Stand-in for Minecraft's Commands: the node builders for command sources.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class Commands {

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public static RequiredArgumentBuilder<CommandSourceStack> argument(
            String name,
            StringArgumentType type
    ) {
        // The argument type is ignored, unlike Minecraft, which keeps it.
        return new RequiredArgumentBuilder<>(name);
    }
}
