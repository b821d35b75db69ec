// Stand-in for Brigadier com.mojang.brigadier.suggestion.Suggestions.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        input.forEach(s -> all.addAll(s.getList()));
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = suggestions.stream().mapToInt(s -> s.getRange().getStart()).min().getAsInt();
        int end = suggestions.stream().mapToInt(s -> s.getRange().getEnd()).max().getAsInt();
        List<Suggestion> list = new ArrayList<>(new LinkedHashSet<>(suggestions));
        list.sort(Comparator.comparing(Suggestion::getText, String::compareToIgnoreCase));
        return new Suggestions(StringRange.between(start, end), list);
    }
}
