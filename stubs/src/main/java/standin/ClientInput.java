// Stand-in launcher part: mouse and keyboard of the stand-in client, typed as lines (H5). Not part of Minecraft/NeoForge.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The client's input lines, handed over by Game:
 * <ul>
 * <li>{@code screen [x y]}: the open screen's class, the texts it paints and its widgets (with the mouse at x y);</li>
 * <li>{@code click <text>}: clicks the widget showing that text; {@code click slot <n> [right|shift|up|down]} clicks (or scrolls over) a menu slot;</li>
 * <li>{@code type <text>}: types into the focused text field (the first one if none has focus);</li>
 * <li>{@code key <name>}: escape, enter, tab, backspace, delete, left, right, up, down, home, end, space, e or a letter/digit, f3+t (reload resources);</li>
 * <li>{@code screenshot <file.png> [x y]}: paints the screen into a PNG (relative to the game folder).</li>
 * </ul>
 */
public final class ClientInput {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", 256), Map.entry("esc", 256),
            Map.entry("enter", 257), Map.entry("tab", 258), Map.entry("backspace", 259), Map.entry("delete", 261),
            Map.entry("right", 262), Map.entry("left", 263), Map.entry("down", 264), Map.entry("up", 265),
            Map.entry("home", 268), Map.entry("end", 269), Map.entry("space", 32), Map.entry("inventory", 69));
    private static int mouseX = -1;
    private static int mouseY = -1;

    private ClientInput() {}

    public static void handle(String line) {
        String[] parts = line.trim().split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        Minecraft mc = Minecraft.getInstance();
        switch (parts[0].toLowerCase(Locale.ROOT)) {
            case "screen" -> {
                mouse(arg.split("\\s+"), 0);
                print(mc);
            }
            case "click" -> click(mc, arg);
            case "type" -> type(mc, arg);
            case "key" -> key(mc, arg.toLowerCase(Locale.ROOT));
            case "screenshot" -> screenshot(mc, arg);
            default -> System.out.println("Unknown client input: " + line);
        }
        ClientBoot.sync();
    }

    private static void mouse(String[] args, int from) {
        if (args.length >= from + 2) {
            try {
                mouseX = Integer.parseInt(args[from]);
                mouseY = Integer.parseInt(args[from + 1]);
            } catch (NumberFormatException ignored) {
                // Not a position: the mouse stays where it was.
            }
        }
    }

    private static void print(Minecraft mc) {
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("screen: none (in game)");
            for (String draw : ClientBoot.renderWorld()) System.out.println("render: " + draw);
            return;
        }
        List<String> texts = new ArrayList<>(mc.paint(mouseX, mouseY).texts());
        System.out.println("screen: " + screen.getClass().getName());
        List<AbstractWidget> widgets = widgets(screen);
        // Button labels are painted too; they are listed with their widget instead.
        for (AbstractWidget w : widgets) {
            texts.remove(w instanceof EditBox box ? box.getValue() : w.getMessage().getString());
        }
        List<String> slots = new ArrayList<>();
        if (screen instanceof AbstractContainerScreen<?> menuScreen) {
            // Slot items are listed by slot index instead of as painted names and counts.
            for (Slot slot : menuScreen.getMenu().slots) {
                ItemStack stack = slot.getItem();
                if (stack.isEmpty()) continue;
                texts.remove("[" + stack.getHoverName().getString() + "]");
                if (stack.getCount() > 1) texts.remove(String.valueOf(stack.getCount()));
                slots.add("slot " + slot.index + ": " + stack.getHoverName().getString() + " x" + stack.getCount());
            }
            ItemStack carried = menuScreen.getMenu().getCarried();
            if (!carried.isEmpty()) {
                texts.remove("[" + carried.getHoverName().getString() + "]");
                if (carried.getCount() > 1) texts.remove(String.valueOf(carried.getCount()));
                slots.add("carried: " + carried.getHoverName().getString() + " x" + carried.getCount());
            }
        }
        for (String text : texts) System.out.println("text: " + text);
        for (String slot : slots) System.out.println(slot);
        for (AbstractWidget w : widgets) {
            if (w instanceof EditBox box) {
                System.out.println("field: " + w.getMessage().getString() + " = \"" + box.getValue() + "\""
                        + (box.isFocused() ? " (focused)" : ""));
            } else {
                System.out.println("button: " + w.getMessage().getString() + (w.active ? "" : " (inactive)"));
            }
        }
    }

    private static List<AbstractWidget> widgets(Screen screen) {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : screen.children()) {
            if (l instanceof AbstractWidget w && w.visible) out.add(w);
        }
        return out;
    }

    private static void click(Minecraft mc, String text) {
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        if (text.toLowerCase(Locale.ROOT).startsWith("slot ") && screen instanceof AbstractContainerScreen<?> menuScreen) {
            String[] a = text.split("\\s+");
            try {
                Slot slot = menuScreen.getMenu().slots.get(Integer.parseInt(a[1]));
                String how = a.length > 2 ? a[2].toLowerCase(Locale.ROOT) : "";
                if (how.equals("up") || how.equals("down")) {
                    // The mouse wheel over the slot.
                    screen.mouseScrolled(menuScreen.getGuiLeft() + slot.x + 8, menuScreen.getGuiTop() + slot.y + 8, 0, how.equals("up") ? 1 : -1);
                } else {
                    // The game sends this click to the server as a packet; here
                    // ClientBoot.clickSlot applies it to the server menu at once and copies the
                    // result back, so the screen's own slot-click handling is bypassed.
                    ClientBoot.clickSlot(menuScreen.getMenu(), slot.index, how.equals("right") ? 1 : 0,
                            how.equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                }
                System.out.println("clicked: slot " + slot.index + (how.isEmpty() ? "" : " " + how));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("Usage: click slot <n> [right|shift|up|down]");
            }
            return;
        }
        AbstractWidget target = null;
        for (AbstractWidget w : widgets(screen)) {
            String label = w.getMessage().getString();
            if (label.equalsIgnoreCase(text)) {
                target = w;
                break;
            }
            if (target == null && label.toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT))) target = w;
        }
        if (target == null) {
            System.out.println("No widget \"" + text + "\" on this screen.");
        } else if (!target.active) {
            System.out.println("\"" + target.getMessage().getString() + "\" is inactive.");
        } else {
            System.out.println("clicked: " + target.getMessage().getString());
            // Only mouseClicked is sent, at the widget's centre with the left button; the game's
            // matching mouseReleased never follows.
            screen.mouseClicked(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, 0);
        }
    }

    private static void type(Minecraft mc, String text) {
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("No screen is open.");
            return;
        }
        if (!(screen.getFocused() instanceof EditBox)) {
            for (AbstractWidget w : widgets(screen)) {
                if (w instanceof EditBox box && box.active) {
                    screen.setFocused(box);
                    break;
                }
            }
        }
        if (!(screen.getFocused() instanceof EditBox box) || !box.canConsumeInput()) {
            System.out.println("No text field takes input here.");
            return;
        }
        // Characters arrive through charTyped alone, with no key press before each one as the game
        // would send.
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
        System.out.println("typed: " + box.getValue());
    }

    private static void key(Minecraft mc, String name) {
        if (name.equals("f3+t")) {
            ClientBoot.reloadResources();
            System.out.println("Reloaded resources");
            return;
        }
        Integer code = KEYS.get(name);
        if (code == null && name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) {
            code = (int) Character.toUpperCase(name.charAt(0));
        }
        if (code == null) {
            System.out.println("Unknown key: " + name);
            return;
        }
        if (mc.screen == null) {
            // In game only the inventory key does something here.
            if (code == 69) mc.setScreen(new InventoryScreen(ClientBoot.player()));
            return;
        }
        // In the game a character key also sends its character whatever keyPressed answers; here
        // the character, always lower case, follows only when the screen declines the key.
        if (!mc.screen.keyPressed(code, 0, 0) && code >= 32 && code < 127) {
            // Keys the screen doesn't use as keys arrive as typed characters, like in the game.
            mc.screen.charTyped(Character.toLowerCase((char) code.intValue()), 0);
        }
    }

    private static void screenshot(Minecraft mc, String arg) {
        String[] a = arg.split("\\s+");
        if (a[0].isEmpty()) {
            System.out.println("Usage: screenshot <file.png> [x y]");
            return;
        }
        mouse(a, 1);
        GuiGraphics graphics = mc.paint(mouseX, mouseY);
        if (mc.screen == null) {
            int y = 4;
            for (String draw : ClientBoot.renderWorld()) {
                graphics.drawString(mc.font, draw, 4, y, 0xFFFFFF);
                y += 10;
            }
        }
        Path file = Path.of(a[0]);
        // The game writes screenshots to its own screenshots folder with a generated name; here
        // the given path is used, and a relative one is resolved against the folder holding the
        // config folder.
        if (!file.isAbsolute()) file = FMLPaths.CONFIGDIR.get().toAbsolutePath().getParent().resolve(file);
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(graphics.image(), "png", file.toFile());
            System.out.println("Saved screenshot as " + file);
        } catch (IOException e) {
            System.out.println("Couldn't save screenshot: " + e.getMessage());
        }
    }
}
