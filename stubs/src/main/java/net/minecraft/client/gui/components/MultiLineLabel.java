// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.MultiLineLabel (only what the mod calls), plain but working.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text wrapped at word boundaries to a width; explicit line breaks are kept. */
public interface MultiLineLabel {
    MultiLineLabel EMPTY = create(null, List.of());

    static MultiLineLabel create(Font font, Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Only plain text is wrapped, so styles are dropped here, while Minecraft keeps each
        // part's style when wrapping.
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                // A word wider than maxWidth overflows its line here; Minecraft breaks it inside
                // the word.
                if (line.length() > 0 && font.width(next) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(line.toString());
        }
        // A trailing line break adds no empty line at the end.
        while (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) lines.remove(lines.size() - 1);
        return create(font, lines);
    }

    private static MultiLineLabel create(Font font, List<String> lines) {
        return new MultiLineLabel() {
            @Override
            public int getLineCount() {
                return lines.size();
            }

            @Override
            public int renderCentered(GuiGraphics graphics, int x, int y) {
                for (String line : lines) {
                    if (!line.isEmpty()) graphics.drawCenteredString(font, line, x, y, 0xFFFFFF);
                    y += font.lineHeight;
                }
                return y;
            }
        };
    }

    int getLineCount();

    int renderCentered(GuiGraphics graphics, int x, int y);
}
