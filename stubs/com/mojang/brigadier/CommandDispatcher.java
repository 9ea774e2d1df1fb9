// Stand-in for Brigadier's CommandDispatcher: walks the registered builder trees word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        Walk<S> walk = walk(input, context, true);

        if (!walk.rest().isEmpty() || walk.node().getCommand() == null) {
            // Brigadier throws a CommandSyntaxException for unknown or incomplete input; this stub
            // throws IllegalArgumentException instead.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }

        return walk.node().getCommand().run(context);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        Walk<S> walk = walk(input, context, false);
        SuggestionsBuilder builder = new SuggestionsBuilder(walk.rest());

        for (ArgumentBuilder<S, ?> child : walk.node().getArguments()) {
            if (child.getRequirement().test(source)) {
                child.listSuggestions(context, builder);
            }
        }

        return builder.buildFuture();
    }

    // While suggesting, the word being typed and any argument stay in the rest.
    private Walk<S> walk(String input, CommandContext<S> context, boolean executing) {
        ArgumentBuilder<S, ?> node = root;
        String rest = input;

        walking:
        while (!rest.isEmpty()) {
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                int length = child.getRequirement().test(context.getSource())
                        ? child.parse(rest, context, executing)
                        : -1;

                if (length >= 0) {
                    rest = rest.substring(Math.min(rest.length(), length + 1));
                    node = child;
                    continue walking;
                }
            }

            break;
        }

        return new Walk<>(node, rest);
    }

    private record Walk<S>(ArgumentBuilder<S, ?> node, String rest) {
    }
}
