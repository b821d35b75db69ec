/*
 * Drives the client screen for a mercenary's container menu, or a narrower guard variant when the
 * menu reports a guard view. init builds the widgets. Each action button forwards a numeric id to
 * the server through the game mode's inventory-button click. updateButtons re-reads the synced
 * menu data every tick to set labels, visibility and active flags. The name field edits a local
 * copy that sendName pushes as a rename payload on Enter and again when the screen is removed, but
 * only if it changed. Dismiss, make-villager and recruit need a second click before a tick
 * countdown in containerTick runs out.
 */
package dev.solleno.client;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.AmmoUtil;
import dev.solleno.compat.IronSpells;
import dev.solleno.mercenary.MercData;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.mercenary.MercenaryMenu;
import dev.solleno.network.MercRenamePayload;
import dev.solleno.platform.Net;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The mercenary's screen: gear, pouch and player inventory on the left, a control panel
 * on the right, or, for the guard view, only the left part with a name field and a
 * Recruit button.
 */
public class MercenaryScreen extends AbstractContainerScreen<MercenaryMenu> {
    /** Panel colors. */
    private static final int BRASS = 0xFF8A6A2B;
    private static final int LEATHER = 0xF0201810;
    private static final int PANEL = 0x40FFFFFF;
    /** x of the buttons within the right panel. */
    private static final int SIDE_BUTTON_X = 188;
    /**
     * With SIDE_BUTTON_X 188 and this width, buttons span x 188 to 276, inside the right panel
     * that renderBg fills from 180 to imageWidth 284.
     */
    private static final int SIDE_BUTTON_WIDTH = 88;
    /** Hover hints for empty slots, by slot index. */
    private static final String[] SLOT_HINTS = IronSpells.INSTALLED ? new String[] {
            "Helmet", "Chestplate", "Leggings", "Boots", "Weapon (gun or staff)", "Off hand (ammo or spellbook)"
    } : new String[] {
            "Helmet", "Chestplate", "Leggings", "Boots", "Weapon", "Off hand (ammo)"
    };
    /** Button ids of the mode buttons in display order, and the mode each one selects. */
    private static final int[] MODE_BUTTONS = {0, 1, 2, 4};
    /**
     * Parallel to MODE_BUTTONS: entry i is the mode that button id MODE_BUTTONS[i] selects, and
     * updateButtons compares it with the current mode to disable that button; id 3 is skipped
     * because dismiss uses it.
     */
    private static final int[] MODES = {MercData.FOLLOW, MercData.WAIT, MercData.GUARD, MercData.WORK};
    /**
     * Labels and tips must stay in the same order as MODE_BUTTONS and MODES, since init indexes
     * all four arrays with the same i.
     */
    private static final String[] MODE_LABELS = {"Follow", "Wait here", "Guard area", "Work"};
    private static final String[] MODE_TIPS = {
            "Follows you everywhere, through portals too.",
            "Stays right here. Takes ammo from chests nearby.",
            "Patrols and defends the area around this spot.",
            "Works around this spot (task below). Fights enemies, then goes back to work."
    };

    /** GLFW key codes for the name field. */
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;
    private static final int KEY_ESCAPE = 256;

    /**
     * Created in init, so it is null until the first init; removed checks for that.
     */
    private EditBox nameBox;
    /** The name last sent to the server. */
    private String sentName;
    /**
     * Sized to match MODE_BUTTONS, whose index i also picks the button's row.
     */
    private final Button[] modeButtons = new Button[4];
    private Button taskButton;
    private Button scheduleButton;
    private Button lessButton;
    private Button moreButton;
    private Button recipesButton;
    private Button villagerButton;
    private Button dismissButton;
    private Button linkButton;
    private Button recruitButton;
    /**
     * Tick countdowns for the two-click confirmations: a value above zero means the next click
     * acts, and containerTick restores the label when it reaches zero (60 ticks, about 3 seconds
     * at 20 ticks per second).
     */
    private int confirmRecruit;
    private int confirmDismiss;
    private int confirmVillager;

    public MercenaryScreen(MercenaryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        if (menu.guardView()) {
            // The guard view has only the 176-wide left part; the full view adds a 4-pixel gap and
            // a 104-wide right panel, 176 + 4 + 104 = 284.
            imageWidth = 176;
            imageHeight = 244;
        } else {
            imageWidth = 284;
            imageHeight = 244;
        }
        // Places the player inventory title at y 151, the same y that renderLabels uses for it.
        inventoryLabelY = 151;
    }

    @Override
    protected void init() {
        // super.init computes leftPos and topPos, which every widget bound below depends on.
        super.init();
        Mob m = menu.merc();
        // Starts from the base name, or the empty string when there is no entity or no custom
        // name.
        String current = m != null && m.getCustomName() != null
                ? Mercenaries.baseName(m.getCustomName()).getString() : "";
        // Seeding sentName with the starting value means closing without edits sends no rename.
        sentName = current;
        // The name field lives in the title bar.
        nameBox = new EditBox(font, leftPos + 8, topPos + 5, 160, 12, Component.literal("Name"));
        nameBox.setMaxLength(32);
        nameBox.setBordered(true);
        nameBox.setValue(current);
        nameBox.setTextColor(0xFFFFFF);
        addRenderableWidget(nameBox);
        // The guard view returns early, so every side-panel button stays null; updateButtons and
        // containerTick only reach recruitButton in that case.
        if (menu.guardView()) {
            recruitButton = addRenderableWidget(Button
                    .builder(Component.literal("Recruit"), b -> recruit())
                    .bounds(leftPos + 104, topPos + 74, 64, 16)
                    .tooltip(Tooltip.create(Component.literal(
                            "He leaves the village and you get a mercenary contract "
                                    + "with him (gear, pouch and name included). "
                                    + "Costs reputation with the village. The village "
                                    + "gets a new guard after a while.")))
                    .build());
            // Applied at once so the first frame already shows whether recruiting is offered.
            updateButtons();
            return;
        }
        int x = leftPos + SIDE_BUTTON_X;
        // Copying the id into a local gives each lambda its own value; rows fall at topPos + 18,
        // 36, 54 and 72.
        for (int i = 0; i < MODE_BUTTONS.length; i++) {
            int id = MODE_BUTTONS[i];
            modeButtons[i] = addRenderableWidget(Button
                    .builder(Component.literal(MODE_LABELS[i]), b -> click(id))
                    .bounds(x, topPos + 18 + i * 18, SIDE_BUTTON_WIDTH, 16)
                    .tooltip(Tooltip.create(Component.literal(MODE_TIPS[i])))
                    .build());
        }
        // Starts with an empty label; updateButtons fills in the current task name each tick.
        taskButton = addRenderableWidget(Button
                .builder(Component.empty(), b -> click(10))
                .bounds(x, topPos + 104, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "Farming: harvest and replant crops, plant empty farmland.\n"
                                + "Animals: keeps the set number of adults per kind as breeding stock,\n"
                                + "  breeds up to twice that and slaughters grown-up surplus.\n"
                                + "Crafting: crafts your recipes (crafting table or TaCZ gunsmith tables).")))
                .build());
        scheduleButton = addRenderableWidget(Button
                .builder(Component.empty(), b -> click(11))
                .bounds(x, topPos + 122, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "When he is on duty (guard and work). Off duty he sleeps in a free bed nearby.")))
                .build());
        // The animal count stepper shares its row with the recipes button.
        lessButton = addRenderableWidget(Button.builder(Component.literal("-"),
                b -> click(12)).bounds(x, topPos + 140, 16, 16).build());
        // Sits at the right end of the row (x + 72), leaving the middle free for the centered
        // "Keep n" text drawn in renderLabels.
        moreButton = addRenderableWidget(Button.builder(Component.literal("+"),
                b -> click(13)).bounds(x + SIDE_BUTTON_WIDTH - 16, topPos + 140, 16, 16).build());
        // Shares the stepper's row; updateButtons shows it only for the craft task, and the
        // stepper only for the animals task.
        recipesButton = addRenderableWidget(Button
                .builder(Component.literal("Recipes..."), b -> click(16))
                .bounds(x, topPos + 140, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "Up to 9 things he crafts at a crafting table or a TaCZ gunsmith table in his work area, until the target amount is in his barrels.")))
                .build());
        linkButton = addRenderableWidget(Button
                .builder(Component.literal("Link barrels"), b -> click(14))
                .bounds(x, topPos + 158, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "Then sneak + right-click a barrel or chest (one per click). Clicking a linked one again unlinks it. Ingredients, seeds and food come from them, results go into them.")))
                .build());
        // Goes through villager() rather than click so the action needs a confirming second click.
        villagerButton = addRenderableWidget(Button
                .builder(Component.literal("Make villager"), b -> villager())
                .bounds(x, topPos + 202, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "He lays down his arms (drops his gear) and becomes a normal villager.")))
                .build());
        dismissButton = addRenderableWidget(Button
                .builder(Component.literal("Dismiss").withStyle(ChatFormatting.RED), b -> dismiss())
                .bounds(x, topPos + 220, SIDE_BUTTON_WIDTH, 16)
                .tooltip(Tooltip.create(Component.literal("He leaves and drops all his gear.")))
                .build());
        updateButtons();
    }

    /**
     * Sends the button id for this container to the server, which hands it to the menu's button
     * handling; nothing is sent while there is no game mode.
     */
    private void click(int button) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    /** First click asks, second click within ~3 seconds dismisses. */
    private void dismiss() {
        // A second click while the countdown still runs sends id 3; otherwise the countdown starts
        // and the label turns into a warning.
        if (confirmDismiss > 0) {
            click(3);
        } else {
            confirmDismiss = 60;
            dismissButton.setMessage(Component.literal("Sure?").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        }
    }

    /** First click asks, second click within ~3 seconds turns him into a villager. */
    private void villager() {
        // Same two-step scheme as dismiss, sending id 15.
        if (confirmVillager > 0) {
            click(15);
        } else {
            confirmVillager = 60;
            villagerButton.setMessage(Component.literal("Sure?")
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
    }

    /** First click asks, second click within ~3 seconds performs the recruitment. */
    private void recruit() {
        // Same two-step scheme, sending id 20; only reachable in the guard view, where the button
        // exists.
        if (confirmRecruit > 0) {
            click(20);
        } else {
            confirmRecruit = 60;
            recruitButton.setMessage(Component.literal("Sure?")
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
    }

    /**
     * Runs on every tick, so labels and flags follow menu data as the server updates it.
     */
    private void updateButtons() {
        if (menu.guardView()) {
            nameBox.setEditable(true);
            if (recruitButton != null) {
                // Recruiting is offered only while data slot 9 holds 1.
                recruitButton.visible = menu.data(9) == 1;
            }
            return;
        }
        int mode = menu.mode();
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i] != null) {
                // Disables the button of the active mode; this resets modeButtons[0] every tick
                // before the viewer check below can turn it off again.
                modeButtons[i].active = MODES[i] != mode;
            }
        }
        int task = menu.data(1);
        taskButton.setMessage(Component.literal("Task: " + MercData.taskName(task)));
        scheduleButton.setMessage(Component.literal(MercData.scheduleName(
                menu.data(2))));
        // Shows the stepper only for the animals task; it and the recipes button share one row.
        boolean animals = task == MercData.TASK_ANIMALS;
        lessButton.visible = animals;
        moreButton.visible = animals;
        recipesButton.visible = task == MercData.TASK_CRAFT;
        boolean owner = menu.ownerView();
        // For non-owners the follow button is disabled after the mode loop, so the order of these
        // two steps matters.
        if (!owner) {
            // Viewers can't make him follow them.
            modeButtons[0].active = false;
            recipesButton.active = false;
            linkButton.active = false;
            villagerButton.active = false;
            dismissButton.active = false;
        } else {
            recipesButton.active = true;
            linkButton.active = true;
            villagerButton.active = true;
            dismissButton.active = true;
        }
        // Viewers may read the name but not change it.
        nameBox.setEditable(owner);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        updateButtons();
        // Decrements only positive counters, and the label returns when one hits zero; e.g. 60 set
        // on the first click restores it 60 ticks later.
        if (confirmDismiss > 0 && --confirmDismiss == 0) {
            dismissButton.setMessage(Component.literal("Dismiss").withStyle(ChatFormatting.RED));
        }
        if (confirmVillager > 0 && --confirmVillager == 0) {
            villagerButton.setMessage(Component.literal("Make villager"));
        }
        // The null check is needed because recruitButton exists only in the guard view.
        if (confirmRecruit > 0 && --confirmRecruit == 0 && recruitButton != null) {
            recruitButton.setMessage(Component.literal("Recruit"));
        }
    }

    /** Sends the name field if it changed since the last send. */
    private void sendName() {
        // Trimmed before comparing, so "Bob " after "Bob" sends nothing; a cleared field sends the
        // empty string once.
        String value = nameBox.getValue().trim();
        if (!value.equals(sentName)) {
            sentName = value;
            Net.sendToServer(new MercRenamePayload(menu.entityId(), value));
        }
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // While the field has focus, Enter sends and unfocuses it. Other keys except Escape go to
        // the field and count as handled whenever it can take input, so keys such as the inventory
        // key don't close the screen.
        if (nameBox.isFocused()) {
            if (key == KEY_ENTER || key == KEY_KP_ENTER) {
                sendName();
                nameBox.setFocused(false);
                return true;
            }
            if (key != KEY_ESCAPE) {
                // Everything else belongs to the field; ESC closes the screen as usual.
                return nameBox.keyPressed(key, scan, modifiers) || nameBox.canConsumeInput();
            }
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public void removed() {
        // Skipped only if init never created the field.
        if (nameBox != null) {
            sendName(); // even ESC keeps what was typed
        }
        super.removed();
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // super draws widgets and slots, and renderTooltip adds item tooltips before any
        // empty-slot hint.
        super.render(gfx, mouseX, mouseY, partialTick);
        renderTooltip(gfx, mouseX, mouseY);
        // Explain empty gear slots on hover.
        if (hoveredSlot != null && !hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            // The first six menu slots are the gear slots, in SLOT_HINTS order; the bound check
            // keeps pouch and inventory slots hint-free.
            int index = menu.slots.indexOf(hoveredSlot);
            if (index >= 0 && index < SLOT_HINTS.length) {
                gfx.renderTooltip(font, Component.literal(SLOT_HINTS[index])
                        .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // The brass fill is 2 pixels larger on each side, so the leather fill over it leaves a
        // border.
        gfx.fill(x - 2, y - 2, x + 176 + 2, y + imageHeight + 2, BRASS);
        gfx.fill(x, y, x + 176, y + imageHeight, LEATHER);
        if (!menu.guardView()) {
            // Starts 180 from the left, leaving a 4-pixel gap after the 176-wide left panel.
            int rx = x + 180;
            gfx.fill(rx - 2, y - 2, x + imageWidth + 2, y + imageHeight + 2, BRASS);
            gfx.fill(rx, y, x + imageWidth, y + imageHeight, LEATHER);
            // Group dividers.
            gfx.fill(rx + 4, y + 92, x + imageWidth - 4, y + 93, PANEL);
            gfx.fill(rx + 4, y + 196, x + imageWidth - 4, y + 197, PANEL);
        }
        // Portrait box.
        int px = x + 8;
        // The portrait box is 50 by 70 at (8, 20), left of the status text that starts at x 104.
        int py = y + 20;
        int ppw = 50;
        int pph = 70;
        gfx.fill(px - 1, py - 1, px + ppw + 1, py + pph + 1, BRASS);
        gfx.fill(px, py, px + ppw, py + pph, 0xFF0E0A06);
        // Slot cells.
        for (Slot s : menu.slots) {
            // Slot coordinates are relative to the panel; each cell is an 18-pixel frame around a
            // 16-pixel interior.
            gfx.fill(x + s.x - 1, y + s.y - 1, x + s.x + 17, y + s.y + 17, 0xFF5A4520);
            gfx.fill(x + s.x, y + s.y, x + s.x + 16, y + s.y + 16, 0xFF2A2116);
        }
        // Thin rules under labels that have no panel of their own.
        gfx.fill(x + 6, y + 116 - 12, x + 176 - 6, y + 116 - 11, PANEL);
        gfx.fill(x + 6, y + 162 - 13, x + 176 - 6, y + 162 - 12, PANEL);
        Mob m = menu.merc();
        if (m != null && m.isAlive()) {
            // The larger of height and 1.3 times width sets the scale: 54 / size, with size
            // floored at 0.5 and the result clamped to 8..30; e.g. height 1.95, width 0.6 gives
            // 27.
            float size = Math.max(m.getBbHeight(), m.getBbWidth() * 1.3f);
            int scale = Math.max(8, Math.min(30, (int) (54f / Math.max(0.5f, size))));
            // Hide the name tag while drawing the portrait.
            Component name = m.getCustomName();
            boolean nameVisible = m.isCustomNameVisible();
            // The name is cleared only while drawing and restored right after, so the portrait
            // shows no name tag and the entity keeps its name.
            m.setCustomName(null);
            m.setCustomNameVisible(false);
            InventoryScreen.renderEntityInInventoryFollowsMouse(gfx, px, py, px + ppw, py + pph,
                    scale, 0.0625f, mouseX, mouseY, m);
            m.setCustomName(name);
            m.setCustomNameVisible(nameVisible);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel; x 104 is right of the portrait.
        int ix = 104;
        boolean guard = menu.guardView();
        gfx.drawString(font, Component.literal(guard ? "Armed Guard" : modeText())
                .withStyle(ChatFormatting.GOLD), ix, 22, 0xFFFFFF);
        // The guard view uses -1 so none of the mode-specific lines below apply.
        int mode = guard ? -1 : menu.mode();
        if (mode == MercData.WORK) {
            gfx.drawString(font, Component.literal(MercData.taskName(menu.data(1)))
                    .withStyle(ChatFormatting.WHITE), ix, 34, 0xFFFFFF);
        }
        if (mode == MercData.GUARD || mode == MercData.WORK) {
            // Data slot 5 holds 2 for sleeping, 1 for off duty, and any other value for on duty.
            int sch = menu.data(5);
            Component duty = sch == 2
                    ? Component.literal("Sleeping").withStyle(ChatFormatting.AQUA)
                    : sch == 1
                            ? Component.literal("Off duty").withStyle(ChatFormatting.GRAY)
                            : Component.literal("On duty").withStyle(ChatFormatting.GREEN);
            gfx.drawString(font, duty, ix, 46, 0xFFFFFF);
        }
        Mob m = menu.merc();
        int statsY = 96;
        if (m != null) {
            // Current health is rounded up, so 7.2 of 20 shows as "8 / 20".
            String hp = String.format(Locale.ROOT, "%.0f / %.0f",
                    Math.ceil(m.getHealth()), m.getMaxHealth());
            gfx.drawString(font, Component.literal("\u2764 ").withStyle(ChatFormatting.RED)
                    .append(Component.literal(hp).withStyle(ChatFormatting.WHITE)), 8, statsY, 0xFFFFFF);
        }
        gfx.drawString(font, ammoText(), 72, statsY, 0xFFFFFF);
        gfx.drawString(font, Component.literal("Pouch").withStyle(ChatFormatting.GRAY), 8, 106, 0xAAAAAA);
        gfx.drawString(font, playerInventoryTitle, 8, inventoryLabelY, 0xAAAAAA, false);
        // The guard view has no right panel, so nothing beyond this point is drawn for it.
        if (guard) {
            return;
        }
        int sx = SIDE_BUTTON_X;
        // Faction marker above the mode buttons.
        gfx.drawString(font, Component.literal(menu.factionName())
                .withStyle(s -> s.withColor(menu.factionColor())), sx, 7, 0xFFFFFF);
        // Work section header.
        gfx.drawString(font, Component.literal("Work").withStyle(ChatFormatting.GOLD), sx, 95, 0xFFFFFF);
        // Centered in the 88-wide row: a label 30 pixels wide starts at sx + 29, at y 144, inside
        // the stepper row at 140.
        if (menu.data(1) == MercData.TASK_ANIMALS) {
            String label = "Keep " + menu.data(3);
            // Centered between the - and + buttons.
            gfx.drawString(font, label, sx + (SIDE_BUTTON_WIDTH - font.width(label)) / 2, 144, 0xFFFFFF);
        }
        // Data slot 4 is the linked count and slot 6 the figure shown after the slash; the text is
        // green once at least one is linked.
        int linked = menu.data(4);
        gfx.drawString(font, Component.literal("Barrels: " + linked
                + " / " + menu.data(6))
                .withStyle(linked > 0 ? ChatFormatting.GREEN : ChatFormatting.RED), sx, 178, 0xFFFFFF);
    }

    private String modeText() {
        // The default branch covers FOLLOW and any unlisted value.
        return switch (menu.mode()) {
            case MercData.WAIT -> "Waiting";
            case MercData.GUARD -> "Guarding";
            case MercData.WORK -> "Working";
            default -> "Following";
        };
    }

    /** Live readout: loaded + reserve ammo, or the mana percentage. */
    private Component ammoText() {
        // Slot 4 is the weapon slot, matching the "Weapon" hint.
        ItemStack gun = menu.slots.get(4).getItem();
        Optional<GunData> data = AmmoUtil.getGunData(gun);
        // The ammo readout applies only when the weapon has gun data with an ammo id; otherwise
        // the mana or fallback text follows.
        if (!data.isEmpty() && data.get().getAmmoId() != null) {
            ResourceLocation id = data.get().getAmmoId();
            int reserve = 0;
            // Reserve: the off hand and pouch slots (indices 5..23); loaded rounds are counted separately.
            for (int i = 5; i < 24; i++) {
                ItemStack s = menu.slots.get(i).getItem();
                if (AmmoUtil.isMatchingAmmo(s, id)) {
                    reserve += s.getCount();
                }
            }
            // Rounds in the gun are shown before the plus and the pouch total after it, e.g. "5 +
            // 32"; the reserve turns red at 0.
            int loaded = AmmoUtil.loadedRounds(gun);
            return Component.literal("Ammo ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(loaded + " + " + reserve)
                            .withStyle(reserve > 0 ? ChatFormatting.WHITE : ChatFormatting.RED));
        }
        // Data slot 8 holds the percentage plus one, so 0 means no mana; 51 shows "50%" in aqua,
        // while 15 shows "14%" in red because it is below 20.
        int mana = menu.data(8) - 1;
        if (mana >= 0 && mana <= 100) { // outside this range no mana is reported
            return Component.literal("Mana ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(mana + "%")
                            .withStyle(mana >= 20
                                    ? ChatFormatting.AQUA : ChatFormatting.RED));
        }
        // Shown when there is neither usable gun data nor a mana value.
        return Component.literal("No gun").withStyle(ChatFormatting.DARK_GRAY);
    }
}
