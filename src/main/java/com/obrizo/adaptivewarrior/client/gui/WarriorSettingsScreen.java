/*
 * Edits the settings of a single warrior entity on the client, sending all changes to the server
 * as packets. init looks up the entity by id in the client level and reads its starting values,
 * falling back to fixed defaults when it is absent. It then builds a column of text boxes,
 * sliders, toggles, preset buttons and action buttons, storing each with a base Y offset in rows.
 * applyScroll turns those offsets into screen positions and hides and disables anything outside
 * the viewport, and mouseScrolled reruns it after changing the offset. Preset and action buttons
 * send their packets at once, while Apply sends every setting together and closes the screen.
 */
package com.obrizo.adaptivewarrior.client.gui;

import com.obrizo.adaptivewarrior.ai.WarriorPreset;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.menu.WarriorSettings;
import com.obrizo.adaptivewarrior.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Настройки воителя. Здесь только обвязка:
 * <ul>
 *   <li>берём сущность по клиентскому level.getEntity(id) для стартовых значений;</li>
 *   <li>«Применить», кнопки-действия и пресеты шлют пакеты;</li>
 *   <li>«Назад» и «Исчезнуть» закрывают экран;</li>
 *   <li>содержимое скроллится колёсиком, скрытые виджеты неактивны.</li>
 * </ul>
 */
public class WarriorSettingsScreen extends Screen {

    /**
     * Used both to look up the client copy of the entity and as the target id in every packet this
     * screen sends.
     */
    private final int warriorId;
    /**
     * Width of the content column. left centres it, and the scrollbar track is drawn just to its
     * right.
     */
    private final int colW = 220;
    private int left;

    /**
     * Scroll offset in pixels. mouseScrolled keeps it between 0 and contentHeight minus the
     * viewport height, and init does not reset it.
     */
    private int scroll = 0;
    private int contentHeight = 0;
    private final int top = 30;
    /**
     * Lower edge of the scroll area, 30 px above the screen bottom, leaving room for the fixed
     * Apply and Back buttons at height - 24.
     */
    private int viewBottom;

    /**
     * Clearing this at the start of init matters because Screen.init can run again on the same
     * screen, for example after a resize.
     */
    private final List<Positioned> rows = new ArrayList<>();

    // поля (двигаются вместе со скроллом)
    private EditBox nameField, hpField, speedField, dmgField, armorField, kbField, targetField;
    /**
     * Toggle state lives in these fields rather than in the buttons. Toggles read and write them
     * through lambdas, and applyAndClose reads them.
     */
    private SliderWidget aggressionSlider, learnSlider, resistSlider;
    private boolean relentless, attackPlayers, attackMobs, defendOwner, invulnOwner, gearWears,
            attackOwner, fiery, regen, glow;

    public WarriorSettingsScreen(int warriorId) {
        super(Component.translatable("gui.adaptivewarrior.settings_title"));
        this.warriorId = warriorId;
    }

    @Nullable
    private AdaptiveWarriorEntity warrior() {
        // Returns null when there is no client level, when no entity has this id, or when the
        // entity is of another type, so every caller must handle null.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        Entity e = mc.level.getEntity(warriorId);
        return e instanceof AdaptiveWarriorEntity w ? w : null;
    }

    /** Виджет + его базовая Y (до скролла). */
    private record Positioned(AbstractWidget widget, int baseY) { }

    @Override
    protected void init() {
        rows.clear();
        left = (this.width - colW) / 2;
        viewBottom = this.height - 30;

        AdaptiveWarriorEntity w = warrior();
        // y is a running offset from top, not a screen coordinate. Widgets are created at Y 0 and
        // only get their real Y in applyScroll.
        int y = 0;

        nameField = field(y, colW, 32); y += 22;

        hpField = labeledNum(y); y += 20;
        speedField = labeledNum(y); y += 20;
        dmgField = labeledNum(y); y += 20;
        armorField = labeledNum(y); y += 20;
        // The last numeric row advances by 24 instead of 20, leaving a gap before the sliders.
        kbField = labeledNum(y); y += 24;

        // Each slider starts from the entity's memory, or from a fixed default when there is no
        // entity. The resistance slider tops out at 0.95.
        aggressionSlider = slider(y, "gui.adaptivewarrior.aggression",
                w != null ? w.getMemory().getAggression() : 0.4f, 0f, 1f); y += 22;
        learnSlider = slider(y, "gui.adaptivewarrior.learning_rate",
                w != null ? w.getMemory().getLearningRate() : 0.15f, 0f, 1f); y += 22;
        resistSlider = slider(y, "gui.adaptivewarrior.max_resistance",
                w != null ? w.getMemory().getMaxResistance() : 0.75f, 0f, 0.95f); y += 26;

        // These flags are set before twoToggles runs because each toggle reads its getter for its
        // first label. With no entity, five flags default to true and five to false.
        relentless   = w == null || w.isRelentless();
        attackPlayers = w == null || w.canAttackPlayers();
        attackMobs   = w == null || w.canAttackMobs();
        defendOwner  = w == null || w.isDefendOwner();
        invulnOwner  = w != null && w.isInvulnerableToOwner();
        gearWears    = w == null || w.isGearWears();
        attackOwner  = w != null && w.isAttackOwner();
        fiery        = w != null && w.isFieryAttacks();
        regen        = w != null && w.isRegenerates();
        glow         = w != null && w.isGlowToggle();

        y = twoToggles(y, "gui.adaptivewarrior.relentless", () -> relentless, v -> relentless = v,
                "gui.adaptivewarrior.attack_players", () -> attackPlayers, v -> attackPlayers = v);
        y = twoToggles(y, "gui.adaptivewarrior.attack_mobs", () -> attackMobs, v -> attackMobs = v,
                "gui.adaptivewarrior.defend_owner", () -> defendOwner, v -> defendOwner = v);
        y = twoToggles(y, "gui.adaptivewarrior.invuln_owner", () -> invulnOwner, v -> invulnOwner = v,
                "gui.adaptivewarrior.attack_owner", () -> attackOwner, v -> attackOwner = v);
        y = twoToggles(y, "gui.adaptivewarrior.gear_wears", () -> gearWears, v -> gearWears = v,
                "gui.adaptivewarrior.fiery", () -> fiery, v -> fiery = v);
        y = twoToggles(y, "gui.adaptivewarrior.regen", () -> regen, v -> regen = v,
                "gui.adaptivewarrior.glow", () -> glow, v -> glow = v);
        y += 4;

        targetField = field(y, colW, 32); y += 24;

        // пресеты — компактная сетка по 3 в ряд
        WarriorPreset[] presets = WarriorPreset.values();
        // Presets form a grid of three columns. For example, i = 4 lands in column 1 (x = left +
        // 74) and row 1 (y + 20).
        for (int i = 0; i < presets.length; i++) {
            WarriorPreset p = presets[i];
            int bx = left + (i % 3) * 74;
            Button b = Button.builder(Component.literal(p.displayName),
                            btn -> send(new ModNetworking.ApplyPreset(warriorId, p.ordinal())))
                    .bounds(bx, 0, 70, 18).build();
            addRow(b, y + (i / 3) * 20);
        }
        // (n + 2) / 3 is the ceiling of n / 3. For example, 7 presets need 3 rows, which adds 60 +
        // 6 px.
        y += ((presets.length + 2) / 3) * 20 + 6;

        y = threeActions(y, "gui.adaptivewarrior.heal", ModNetworking.Action.HEAL_FULL,
                "gui.adaptivewarrior.reset_brain", ModNetworking.Action.RESET_BRAIN,
                "gui.adaptivewarrior.finish_target", ModNetworking.Action.FINISH_TARGET);
        y = threeActions(y, "gui.adaptivewarrior.recall", ModNetworking.Action.RECALL,
                "gui.adaptivewarrior.behavior_cycle", ModNetworking.Action.CYCLE_BEHAVIOR,
                "gui.adaptivewarrior.despawn", ModNetworking.Action.KILL);

        // Sets the total scrollable height that mouseScrolled and render compare with the
        // viewport.
        contentHeight = y + 4;

        // стартовые значения полей
        if (w != null) {
            // Values are filled in only after every widget exists. fmt trims the attribute values
            // to three decimals.
            nameField.setValue(w.getDisplayNameString());
            hpField.setValue(fmt(w.getAttributeBaseValue(Attributes.MAX_HEALTH)));
            speedField.setValue(fmt(w.getAttributeBaseValue(Attributes.MOVEMENT_SPEED)));
            dmgField.setValue(fmt(w.getAttributeBaseValue(Attributes.ATTACK_DAMAGE)));
            armorField.setValue(fmt(w.getAttributeBaseValue(Attributes.ARMOR)));
            kbField.setValue(fmt(w.getAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE)));
            // A null forced target is shown as an empty box.
            targetField.setValue(w.getForcedTargetName() == null ? "" : w.getForcedTargetName());
        } else {
            // These defaults match the fallbacks that parse uses in applyAndClose.
            nameField.setValue("Adaptive Warrior"); hpField.setValue("40");
            speedField.setValue("0.3"); dmgField.setValue("6");
            armorField.setValue("4"); kbField.setValue("0.3");
        }
        nameField.setHint(Component.translatable("gui.adaptivewarrior.name"));
        targetField.setHint(Component.translatable("gui.adaptivewarrior.target_hint"));

        // нижние кнопки (фиксированы)
        addRenderableWidget(Button.builder(Component.translatable("gui.adaptivewarrior.apply"),
                        b -> applyAndClose()).bounds(left, this.height - 24, 108, 20).build());
        // The Back button starts at left + 112 and is 108 px wide, so it ends exactly at the
        // column's right edge.
        addRenderableWidget(Button.builder(Component.translatable("gui.adaptivewarrior.back"),
                        b -> onClose()).bounds(left + 110 + 2, this.height - 24, 108, 20).build());

        // Needed because every row widget was built at Y 0. This call also reapplies a scroll
        // offset kept from an earlier init.
        applyScroll();
    }

    // --- билдеры с запоминанием базовой Y ---

    private EditBox field(int baseY, int w, int max) {
        EditBox e = new EditBox(this.font, left, 0, w, 16, Component.empty());
        e.setMaxLength(max); addRow(e, baseY); return e;
    }

    private EditBox labeledNum(int baseY) {
        // The numeric box sits 90 px in from the left, and render draws its label in that space.
        // Input is limited to 8 characters.
        EditBox box = new EditBox(this.font, left + 90, 0, 90, 14, Component.empty());
        box.setMaxLength(8); addRow(box, baseY); return box;
    }

    private SliderWidget slider(int baseY, String key, float init, float min, float max) {
        SliderWidget s = new SliderWidget(left, 0, colW, 18, key, init, min, max);
        addRow(s, baseY); return s;
    }

    private int twoToggles(int baseY, String k1, BooleanSupplier g1, Consumer<Boolean> s1,
                           String k2, BooleanSupplier g2, Consumer<Boolean> s2) {
        // Two 108 px toggles side by side with a 4 px gap, each row taking 20 px.
        addRow(toggle(left, k1, g1, s1, 108), baseY);
        addRow(toggle(left + 110 + 2, k2, g2, s2, 108), baseY);
        return baseY + 20;
    }

    private Button toggle(int x, String key, BooleanSupplier get, Consumer<Boolean> set, int w) {
        // A click flips the value through the getter and setter and then rebuilds the label, so
        // the text always matches the screen field.
        return Button.builder(tlabel(key, get.getAsBoolean()), b -> {
            boolean nv = !get.getAsBoolean(); set.accept(nv);
            b.setMessage(tlabel(key, nv));
        }).bounds(x, 0, w, 18).build();
    }

    /**
     * Places three 70 px buttons at offsets 0, 74 and 148. Each action travels to the server as
     * its enum ordinal.
     */
    private int threeActions(int baseY, String k1, ModNetworking.Action a1,
                             String k2, ModNetworking.Action a2,
                             String k3, ModNetworking.Action a3) {
        addRow(Button.builder(Component.translatable(k1),
                b -> send(new ModNetworking.BrainAction(warriorId, a1.ordinal())))
                .bounds(left, 0, 70, 20).build(), baseY);
        addRow(Button.builder(Component.translatable(k2),
                b -> send(new ModNetworking.BrainAction(warriorId, a2.ordinal())))
                .bounds(left + 74, 0, 70, 20).build(), baseY);
        addRow(Button.builder(Component.translatable(k3), b -> {
            send(new ModNetworking.BrainAction(warriorId, a3.ordinal()));
            // Only the third slot checks for KILL, so the screen closes after despawn only when
            // KILL is passed in this position.
            if (a3 == ModNetworking.Action.KILL) onClose();
        }).bounds(left + 148, 0, 70, 20).build(), baseY);
        return baseY + 24;
    }

    private Component tlabel(String key, boolean on) {
        // Produces a label of the form "<name>: <on/off>", with both parts translated.
        return Component.translatable(key).append(": ").append(Component.translatable(
                on ? "gui.adaptivewarrior.on" : "gui.adaptivewarrior.off"));
    }

    private void addRow(AbstractWidget widget, int baseY) {
        // Registering the widget handles rendering and input, and recording its base Y lets
        // applyScroll move it.
        addRenderableWidget(widget);
        rows.add(new Positioned(widget, baseY));
    }

    // --- скролл ---

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Example: if contentHeight is 400 and height is 300, then viewBottom is 270, the viewport
        // is 240 and maxScroll is 160. One downward notch (dy = -1) from 0 moves the offset to 18.
        int viewport = viewBottom - top;
        int maxScroll = Math.max(0, contentHeight - viewport);
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - dy * 18));
        applyScroll();
        // Always consumes the wheel event, even when the content fits and nothing moves.
        return true;
    }

    private void applyScroll() {
        for (Positioned p : rows) {
            int yy = top + p.baseY() - scroll;
            p.widget().setY(yy);
            // A widget counts as visible if it overlaps the viewport, with a 2 px margin. Hidden
            // widgets are also made inactive so they cannot be clicked.
            boolean vis = yy + p.widget().getHeight() > top - 2 && yy < viewBottom + 2;
            p.widget().visible = vis;
            p.widget().active = vis;
        }
    }

    // --- применение ---

    private void applyAndClose() {
        // A box that does not parse falls back to the same default used in init. Whatever
        // clamped() returns is what gets sent.
        WarriorSettings st = new WarriorSettings(
                nameField.getValue(),
                (float) parse(hpField, 40), parse(speedField, 0.3), parse(dmgField, 6),
                parse(armorField, 4), parse(kbField, 0.3),
                aggressionSlider.getValue(), learnSlider.getValue(), resistSlider.getValue(),
                relentless, attackPlayers, attackMobs, defendOwner, invulnOwner, gearWears,
                attackOwner, targetField.getValue(), fiery, regen, glow
        ).clamped();
        send(new ModNetworking.ApplySettings(warriorId, st));
        onClose();
    }

    private void send(CustomPacketPayload p) {
        // Sends the payload from the client to the server through NeoForge's PacketDistributor.
        PacketDistributor.sendToServer(p);
    }

    /**
     * Rounds to three decimals, for example 0.30000001 becomes "0.3", and 40 becomes "40.0".
     */
    private static String fmt(double v) { return String.valueOf(Math.round(v * 1000.0) / 1000.0); }
    private double parse(EditBox box, double fb) {
        // Leading and trailing spaces are ignored. An empty or non-numeric value throws
        // NumberFormatException and returns fb.
        try { return Double.parseDouble(box.getValue().trim()); } catch (NumberFormatException e) { return fb; }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, then the widgets.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
        // Labels are drawn after super.render, so the background does not cover them. Each label
        // tracks its box's scrolled Y.
        drawLabel(g, hpField, "gui.adaptivewarrior.health");
        drawLabel(g, speedField, "gui.adaptivewarrior.speed");
        drawLabel(g, dmgField, "gui.adaptivewarrior.damage");
        drawLabel(g, armorField, "gui.adaptivewarrior.armor");
        drawLabel(g, kbField, "gui.adaptivewarrior.knockback");

        // скроллбар
        int viewport = viewBottom - top;
        // The track appears only when the content is taller than the viewport. It is a fixed 2 px
        // strip that does not show the scroll position.
        if (contentHeight > viewport) {
            int bx = left + colW + 4;
            g.fill(bx, top, bx + 2, viewBottom, 0x40FFFFFF);
        }
    }

    private void drawLabel(GuiGraphics g, EditBox box, String key) {
        // Labels of hidden boxes are skipped. The +3 offset roughly centres the text against the
        // 14 px box.
        if (box.visible)
            g.drawString(this.font, Component.translatable(key), left, box.getY() + 3, 0xC0C0D0, false);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
