// Stand-in for Brigadier com.mojang.brigadier.suggestion.SuggestionsBuilder.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return input.substring(start); }
    public String getRemainingLowerCase() { return getRemaining().toLowerCase(Locale.ROOT); }
    public Suggestions build() { return Suggestions.create(input, result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
    public SuggestionsBuilder suggest(int value) { return suggest(String.valueOf(value)); }
    public SuggestionsBuilder suggest(String text, Message tooltip) { return add(text, tooltip); }
    public SuggestionsBuilder suggest(String text) { return add(text, null); }
    public SuggestionsBuilder createOffset(int offset) { return new SuggestionsBuilder(input, offset); }
    public SuggestionsBuilder restart() { return createOffset(start); }

    private SuggestionsBuilder add(String text, Message tooltip) {
        if (!text.equals(getRemaining())) result.add(new Suggestion(StringRange.between(start, input.length()), text, tooltip));
        return this;
    }
}
