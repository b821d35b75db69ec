// Stand-in for Brigadier com.mojang.brigadier.suggestion.SuggestionsBuilder.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() { return input.substring(start); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result))); }

    public SuggestionsBuilder suggest(String text) {
        // Text equal to getRemaining() is still added here, whereas Brigadier drops such a
        // suggestion.
        result.add(text);
        return this;
    }
}
