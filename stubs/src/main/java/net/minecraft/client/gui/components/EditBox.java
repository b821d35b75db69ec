// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.EditBox (only what the mod calls), plain but working.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: focus it with a click, then type; Backspace/Delete/arrows/Home/End edit. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    private void edit(String text, int newCursor) {
        value = text;
        cursor = newCursor;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Unlike Minecraft, which also refuses the section sign '§', this stub accepts it.
        if (!canConsumeInput() || c < 32 || c == 127) return false;
        if (value.length() < maxLength) edit(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored: Minecraft's Ctrl word deletion, Shift selection and Ctrl+A/C/V/X
        // shortcuts do not exist here.
        switch (key) {
            case 259 -> { if (cursor > 0) edit(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case 261 -> { if (cursor < value.length()) edit(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Minecraft puts the cursor at the clicked character; this stub always moves it to the
        // end.
        cursor = value.length();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (height - 8) / 2 : y;
        String shown = font.plainSubstrByWidth(value, width - (bordered ? 8 : 0));
        graphics.drawString(font, shown, tx, ty, editable ? textColor : 0x707070);
        if (isFocused() && editable) graphics.fill(tx + cursor * Font.CHAR_WIDTH, ty - 1, tx + cursor * Font.CHAR_WIDTH + 1, ty + 9, 0xFFD0D0D0);
    }
}
