// Stand-in for NeoForge 21.1 net.neoforged.neoforge.client.gui.ConfigurationScreen (NeoForge's generated config screen), plain but working.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Lists a mod's registered configs, then their sections and values, eight rows a page. Booleans and
 * enums are buttons ("name: value") that toggle/cycle; numbers and text are fields applied with
 * Enter; lists are shown read-only. Every change is saved to the file at once; "Done" goes up one level.
 */
public class ConfigurationScreen extends Screen {
    private static final int ROWS = 8;
    private final ModContainer container;
    private final Screen parent;
    /** The config shown (null: the list of configs) and the section path inside it. */
    private final ModConfig config;
    private final List<String> section;
    private int page;
    private final List<String[]> labels = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent) {
        this(container, parent, null, List.of());
    }

    private ConfigurationScreen(ModContainer container, Screen parent, ModConfig config, List<String> section) {
        super(Component.literal(container.getModId() + (config == null ? " configuration"
                : " " + config.getType().name().toLowerCase() + (section.isEmpty() ? "" : " > " + String.join(" > ", section)))));
        this.container = container;
        this.parent = parent;
        this.config = config;
        this.section = section;
    }

    @Override
    protected void init() {
        labels.clear();
        int rows = 0;
        if (config == null) {
            for (ModConfig c : container.getConfigs()) {
                String name = c.getType().name().charAt(0) + c.getType().name().substring(1).toLowerCase() + " settings";
                rowButton(rows++, name, b -> open(c, List.of()));
            }
        } else if (config.getSpec() instanceof ModConfigSpec spec) {
            Set<String> subsections = new LinkedHashSet<>();
            List<ModConfigSpec.ConfigValue<?>> values = new ArrayList<>();
            for (ModConfigSpec.ConfigValue<?> v : spec.getValues()) {
                List<String> path = v.getPath();
                if (path.size() <= section.size() || !path.subList(0, section.size()).equals(section)) continue;
                if (path.size() == section.size() + 1) values.add(v);
                else subsections.add(path.get(section.size()));
            }
            for (String sub : subsections) {
                List<String> next = new ArrayList<>(section);
                next.add(sub);
                rowButton(rows++, sub + "...", b -> open(config, next));
            }
            for (ModConfigSpec.ConfigValue<?> v : values) {
                valueRow(rows++, v, spec);
            }
        }
        int pages = Math.max(1, (rows + ROWS - 1) / ROWS);
        page = Math.min(page, pages - 1);
        int by = height - 26;
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 50, by, 100, 20).build());
        if (pages > 1) {
            Button prev = addRenderableWidget(Button.builder(Component.literal("Previous"), b -> turn(-1))
                    .bounds(width / 2 - 160, by, 100, 20).build());
            prev.active = page > 0;
            Button next = addRenderableWidget(Button.builder(Component.literal("Next"), b -> turn(1))
                    .bounds(width / 2 + 60, by, 100, 20).build());
            next.active = page < pages - 1;
            labels.add(new String[] {"Page " + (page + 1) + " of " + pages, String.valueOf(width / 2 - 30), String.valueOf(by - 12)});
        }
    }

    /** Row i of all rows; only rows on the current page get widgets. */
    private boolean onPage(int i) {
        return i / ROWS == page;
    }

    private int rowY(int i) {
        return 28 + (i % ROWS) * 24;
    }

    private void rowButton(int i, String text, Button.OnPress press) {
        if (!onPage(i)) return;
        addRenderableWidget(Button.builder(Component.literal(text), press).bounds(width / 2 - 150, rowY(i), 300, 20).build());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void valueRow(int i, ModConfigSpec.ConfigValue<?> v, ModConfigSpec spec) {
        if (!onPage(i)) return;
        String name = v.getPath().get(v.getPath().size() - 1);
        int y = rowY(i), x = width / 2 + 10;
        Object value = v.get();
        ModConfigSpec.ConfigValue raw = v;
        // Toggles and choices are one button "name: value"; the other values get a label and a field.
        if (value instanceof Boolean bool) {
            rowButton(i, name + ": " + bool, b -> change(raw, !bool, spec));
            return;
        }
        if (value instanceof Enum<?> e) {
            Object[] all = e.getDeclaringClass().getEnumConstants();
            rowButton(i, name + ": " + e.name(), b -> change(raw, all[(e.ordinal() + 1) % all.length], spec));
            return;
        }
        labels.add(new String[] {name, String.valueOf(width / 2 - 150), String.valueOf(y + 6)});
        if (value instanceof List<?> list) {
            labels.add(new String[] {list.size() + " entries (edit the file)", String.valueOf(x), String.valueOf(y + 6)});
        } else {
            EditBox box = new EditBox(font, x, y, 140, 20, Component.literal(name)) {
                @Override
                public boolean keyPressed(int key, int scan, int modifiers) {
                    if (isFocused() && (key == 257 || key == 335)) {
                        Object parsed = parse(value, getValue());
                        if (parsed != null) change(raw, parsed, spec);
                        return true;
                    }
                    return super.keyPressed(key, scan, modifiers);
                }
            };
            box.setMaxLength(256);
            box.setValue(String.valueOf(value));
            addRenderableWidget(box);
        }
    }

    /** The typed text as the old value's type, or null when it doesn't parse. */
    private static Object parse(Object old, String text) {
        try {
            if (old instanceof Integer) return Integer.parseInt(text.trim());
            if (old instanceof Long) return Long.parseLong(text.trim());
            if (old instanceof Double) return Double.parseDouble(text.trim());
            return text;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Each edit is set, saved and announced at once, with no undo, reset or restart notice, all of
     * which NeoForge's own screen offers.
     */
    private void change(ModConfigSpec.ConfigValue<Object> value, Object next, ModConfigSpec spec) {
        value.set(next);
        spec.save();
        container.getEventBus().post(new ModConfigEvent.Reloading(config));
        rebuildWidgets();
    }

    private void open(ModConfig c, List<String> path) {
        minecraft.setScreen(new ConfigurationScreen(container, this, c, path));
    }

    private void turn(int delta) {
        page += delta;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);
        for (String[] label : labels) {
            graphics.drawString(font, label[0], Integer.parseInt(label[1]), Integer.parseInt(label[2]), 0xFFFFFF);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
