// Stand-in for Brigadier com.mojang.brigadier.suggestion.Suggestion.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText, Message getTooltip) {
    public Suggestion(StringRange range, String text) { this(range, text, null); }

    public String apply(String input) {
        return input.substring(0, getRange.getStart()) + getText + input.substring(Math.min(input.length(), getRange.getEnd()));
    }
}
