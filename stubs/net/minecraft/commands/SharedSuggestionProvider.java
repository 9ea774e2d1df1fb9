// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {

    // Offers the candidates that start with what was typed, or whose part after the ':' does.
    static CompletableFuture<Suggestions> suggest(
            Iterable<String> candidates,
            SuggestionsBuilder builder
    ) {
        String typed = builder.getRemaining().toLowerCase();

        for (String candidate : candidates) {
            if (candidate.startsWith(typed)
                    || candidate.substring(candidate.indexOf(':') + 1).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }

        return builder.buildFuture();
    }
}
