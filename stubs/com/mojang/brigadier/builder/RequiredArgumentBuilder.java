// Stand-in for Brigadier's RequiredArgumentBuilder, for greedy string arguments only.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {

    private final String name;

    private SuggestionProvider<S> suggestionsProvider;

    public RequiredArgumentBuilder(String name) {
        this.name = name;
    }

    public RequiredArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    // A greedy string takes the rest of the line as typed, spaces included.
    @Override
    public int parse(String input, CommandContext<S> context, boolean executing) {
        if (!executing) {
            return -1;
        }

        context.putArgument(name, input);
        return input.length();
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        suggestionsProvider.getSuggestions(context, builder);
    }
}
