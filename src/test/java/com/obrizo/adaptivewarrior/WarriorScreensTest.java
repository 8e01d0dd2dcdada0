/*
 * Drives a booted game host in a fresh temp folder with one server player, dev. Each test summons
 * Adaptive Warriors by command, presses key 75, then works the resulting screens and menus by
 * clicking widget centres, shift-clicking container slots and scrolling. It checks the open client
 * screen, the server-side container menu, the warrior's stats, flags and memory, and the messages
 * dev received. Host and player are rebuilt before every test, so no warrior, screen or message
 * carries over between tests.
 */
package com.obrizo.adaptivewarrior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrizo.adaptivewarrior.ai.WarriorPreset;
import com.obrizo.adaptivewarrior.client.gui.WarriorPickerScreen;
import com.obrizo.adaptivewarrior.client.gui.WarriorScreen;
import com.obrizo.adaptivewarrior.client.gui.WarriorSettingsScreen;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.menu.WarriorMenu;
import com.obrizo.adaptivewarrior.menu.WarriorSettings;
import com.obrizo.adaptivewarrior.network.ModNetworking;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarriorScreensTest {

    /**
     * JUnit gives each test its own empty directory, which is passed to HostLauncher.boot as the
     * run folder.
     */
    @TempDir Path run;
    HostLauncher.Host host;
    ServerPlayer dev;

    @BeforeEach
    void boot() {
        // Must run before any helper, since every helper reaches the level, client or player
        // through host.
        host = HostLauncher.boot(run);
        dev = host.player();
    }

    @Test
    void kTellsOfNoWarriorOpensTheOnlyOneOrAPickerNearestFirst() {
        // At z 30 the warrior does not count as nearby, so K only posts a message and opens no
        // screen.
        warrior(30);
        // 75 is the K key code, the same value as InputConstants.KEY_K.
        host.pressKey(75);
        assertEquals("No Adaptive Warrior nearby.", last());
        // Reads the same last entry as last() and checks that it went to the action bar rather
        // than chat.
        assertTrue(dev.receivedMessages.get(messages().size() - 1).actionBar());
        assertNull(screen());

        // With exactly one warrior in reach, K skips the picker and opens that warrior's menu
        // directly.
        AdaptiveWarriorEntity near = warrior(3);
        host.pressKey(75);
        assertSame(near, ((WarriorScreen) screen()).getMenu().getWarrior());
        screen().onClose();

        // The near warrior at z 3 is still in the level, so three warriors are in reach and the z
        // 30 one is not.
        AdaptiveWarriorEntity far = warrior(12), mid = warrior(8);
        // The healths differ so the three labels differ and their order can be checked by text.
        far.setHealth(9);
        mid.setHealth(7);
        host.pressKey(75);
        Screen picker = screen();
        assertInstanceOf(WarriorPickerScreen.class, picker);
        // The order follows distance (3, 8, 12), not summon order, because far was summoned before
        // mid.
        assertEquals(List.of(label(near), label(mid), label(far), "Cancel"), picker.children().stream().map(this::text).toList());
        // A second K while the picker is open keeps the same picker instance rather than reopening
        // it.
        host.pressKey(75);
        assertSame(picker, screen());
    }

    @Test
    void thePickerOpensTheChosenWarriorsMenuWithinSixteenBlocksAndCancelCloses() {
        AdaptiveWarriorEntity a = warrior(3), b = warrior(6);
        // Without this, a and b would have identical labels and widget() would always find a's
        // button first.
        b.setHealth(5);
        host.pressKey(75);
        click("Cancel");
        assertNull(screen());

        host.pressKey(75);
        click(label(b));
        assertSame(b, ((WarriorScreen) screen()).getMenu().getWarrior());
        // The server-side container is b's too, so choosing in the picker opens the menu on the
        // server as well.
        assertSame(b, ((WarriorMenu) dev.containerMenu).getWarrior());
        screen().onClose();

        host.pressKey(75);
        // a was listed while in reach; moving it to z 17 before the click shows that range is
        // checked again when the choice is made.
        a.moveTo(0, 0, 17, 0, 0);
        click(label(a));
        assertNull(screen());
        assertSame(dev.inventoryMenu, dev.containerMenu);
    }

    @Test
    void theMenuShowsTheWarriorAndBothInventoriesAndShiftClickMovesBothWays() {
        AdaptiveWarriorEntity w = warrior(3);
        w.applyPreset(WarriorPreset.TANK);
        // Records one kill, which appears below as "Kill 1".
        w.getMemory().onKilledAttacker(null);
        w.getInventory().setItem(0, new ItemStack(Items.BREAD));
        // Backpack slots 0 and 26 are the first and last of its 27 slots.
        w.getInventory().setItem(26, new ItemStack(Items.DIAMOND));
        Inventory inv = dev.getInventory();
        inv.setItem(9, new ItemStack(Items.IRON_HELMET));
        inv.setItem(35, new ItemStack(Items.STONE_SWORD));
        inv.setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING));
        inv.setItem(8, new ItemStack(Items.LEATHER_LEGGINGS));
        host.pressKey(75);

        WarriorScreen s = (WarriorScreen) screen();
        // Strings in the order render drew them: the two buttons and titles, then level, XP and
        // kill counts.
        assertEquals(List.of("Settings", "Tank", "Backpack", "Inventory", "Lvl 8", "XP 375", "Kill 1"), drawn());
        // The menu slot layout follows from these indices: 0 to 5 are the two hands and four
        // armour pieces, 6 to 32 the backpack, 33 to 59 player inventory 9 to 35, and 60 to 68 the
        // hotbar 0 to 8. For example, inventory 8 sits at 60 + 8 = 68.
        assertEquals(List.<Item>of(Items.IRON_SWORD, Items.SHIELD, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS,
                        Items.DIAMOND_BOOTS, Items.BREAD, Items.DIAMOND, Items.IRON_HELMET, Items.STONE_SWORD, Items.TOTEM_OF_UNDYING, Items.LEATHER_LEGGINGS),
                IntStream.of(0, 1, 2, 3, 4, 5, 6, 32, 33, 59, 60, 68).mapToObj(i -> s.getMenu().getSlot(i).getItem().getItem()).toList());

        shift(6);
        // Hotbar 0 and 8 are taken, so the bread ends up in inventory 7, which is menu slot 67,
        // the last free slot of 33 to 68.
        assertEquals(Items.BREAD, inv.getItem(7).getItem());
        shift(33);
        // The tank preset's diamond helmet already fills the head slot, so the iron helmet lands
        // in backpack slot 0, which the bread just freed.
        assertEquals(Items.IRON_HELMET, w.getInventory().getItem(0).getItem());

        click("Settings");
        assertInstanceOf(WarriorSettingsScreen.class, screen());
    }

    @Test
    void withTheBackpackFullArmourGoesOnlyToItsOwnEmptySlotAndOtherItemsToAHand() {
        AdaptiveWarriorEntity w = warrior(3);
        // Fills all 27 backpack slots with full stacks, so no shift-click below can land in the
        // backpack.
        for (int i = 0; i < 27; i++) w.getInventory().setItem(i, new ItemStack(Items.DIAMOND, 64));
        Inventory inv = dev.getInventory();
        inv.setItem(0, new ItemStack(Items.IRON_HELMET));
        inv.setItem(1, new ItemStack(Items.IRON_HELMET));
        inv.setItem(2, new ItemStack(Items.BREAD, 5));
        host.pressKey(75);
        // Menu slots 60, 61 and 62 are hotbar 0, 1 and 2.
        shift(60);
        shift(61);
        shift(62);
        assertEquals(Items.IRON_HELMET, w.getItemBySlot(EquipmentSlot.HEAD).getItem());
        // The head slot was filled by the first helmet, so the second one stays in hotbar 1.
        assertEquals(Items.IRON_HELMET, inv.getItem(1).getItem());
        assertEquals(5, w.getMainHandItem().getCount());
        // Only the main hand takes the bread; the off hand is left empty.
        assertTrue(w.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
    }

    @Test
    void theMenuClosesWhenDevIsTwelveBlocksAwayOrTheWarriorDies() {
        AdaptiveWarriorEntity w = warrior(3);
        host.pressKey(75);
        // At z 11 the menu stays open after a tick, and at z 13 it closes, which brackets a
        // twelve-block limit.
        w.moveTo(0, 0, 11, 0, 0);
        host.tick(1);
        assertInstanceOf(WarriorScreen.class, screen());
        w.moveTo(0, 0, 13, 0, 0);
        host.tick(1);
        assertNull(screen());
        assertSame(dev.inventoryMenu, dev.containerMenu);

        w.moveTo(0, 0, 3, 0, 0);
        host.pressKey(75);
        // 1000 generic damage kills the warrior, and one tick is enough for the screen to close.
        w.hurt(host.level().damageSources().generic(), 1000);
        host.tick(1);
        assertNull(screen());
    }

    @Test
    void theSettingsScreenShowsTheWarriorsValuesAndApplyGivesThemAllClamped() {
        AdaptiveWarriorEntity w = warrior(3);
        Zombie z = zombie();
        // A target is set so the check at the end can show that Apply clears it.
        w.setTarget(z);
        // Captured before editing, because every toggle is clicked once and each flag should then
        // be inverted.
        List<Boolean> flags = flags(w);
        openSettings();
        List<AbstractWidget> c = screen().children();
        // The six boxes hold the name, max health, speed, attack, armour and knockback resistance.
        // The result shows "5000" clamped to 1024 and the unparsable "fast" ending as 0.3.
        for (int i = 0; i < 6; i++) ((EditBox) c.get(i)).setValue(new String[] {"Rex", "5000", "fast", "9", "12", "0.5"}[i]);
        // Sliders 6 to 8 set aggression, learning rate and max resistance to 1, 0.5 and 0.
        slide(c.get(6), 1);
        slide(c.get(7), 0.5);
        slide(c.get(8), 0);
        // Scrolls the rows down so the toggles and the target-name box come into view before they
        // are clicked.
        screen().mouseScrolled(0, 0, 0, -5);
        // Children 9 to 18 are the ten toggles, in the same order as flags().
        for (int i = 9; i < 19; i++) click(c.get(i));
        ((EditBox) c.get(19)).setValue("Bob");
        click("Apply");

        // Apply closes the settings screen.
        assertNull(screen());
        assertEquals("Settings applied.", last());
        assertEquals(List.of(1024.0, 0.3, 9.0, 12.0, 0.5), List.of(base(w, Attributes.MAX_HEALTH), base(w, Attributes.MOVEMENT_SPEED),
                base(w, Attributes.ATTACK_DAMAGE), base(w, Attributes.ARMOR), base(w, Attributes.KNOCKBACK_RESISTANCE)));
        assertEquals(List.of(1f, 0.5f, 0f), List.of(w.getMemory().getAggression(), w.getMemory().getLearningRate(), w.getMemory().getMaxResistance()));
        assertEquals(flags.stream().map(f -> !f).toList(), flags(w));
        assertEquals("Rex", w.getDisplayNameString());
        assertEquals("Bob", w.getForcedTargetName());
        assertNull(w.getTarget());

        openSettings();
        // Reopening shows the stored values, and each toggle reads the inverse of its captured
        // flag.
        assertEquals(List.of("Rex", "1024.0", "0.3", "9.0", "12.0", "0.5", "Aggression: 1.00", "Learning Rate: 0.50", "Max Resistance: 0.00",
                        "Relentless: OFF", "Attack Players: OFF", "Attack Mobs: OFF", "Defend Owner: OFF", "Owner-Proof: ON",
                        "Attack Owner: ON", "Gear Wears: OFF", "Fiery Hits: ON", "Regeneration: ON", "Glow: ON", "Bob"),
                screen().children().subList(0, 20).stream().map(this::text).toList());
        ((EditBox) screen().children().get(0)).setValue("Zed");
        int seen = messages().size();
        // Back discards the edited name "Zed" and sends no message.
        click("Back");
        assertNull(screen());
        assertEquals("Rex", w.getDisplayNameString());
        assertEquals(seen, messages().size());

        host.command("/warrior preset tank");
        List<Holder<Attribute>> stats = List.of(Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.ATTACK_DAMAGE);
        // These are the tank preset's base stats before the settings screen is touched.
        List<Double> tank = stats.stream().map(a -> base(w, a)).toList();
        openSettings();
        click("Apply");
        // Apply with unedited fields writes back the values the screen loaded, so the preset's
        // stats survive.
        assertEquals(tank, stats.stream().map(a -> base(w, a)).toList());
    }

    @Test
    void presetAndActionButtonsActOnTheWarriorWithTheirMessages() {
        AdaptiveWarriorEntity w = warrior(3);
        openSettings();
        // Scrolls far enough down to reach the preset and action buttons, which start out of view.
        screen().mouseScrolled(0, 0, 0, -50);
        for (WarriorPreset p : WarriorPreset.values()) {
            click(p.displayName);
            assertEquals("Preset applied: " + p.displayName, last());
            assertEquals(p.displayName, w.getDisplayNameString());
        }
        // Takes 10 health so that Heal has something to restore.
        w.hurt(host.level().damageSources().generic(), 10);
        click("Heal");
        assertEquals(w.getMaxHealth(), w.getHealth());
        click("Reset Brain");
        assertEquals(0, w.getMemory().getCombatXp());
        Zombie z = zombie();
        w.setTarget(z);
        click("Finish Off");
        assertFalse(z.isAlive());
        w.moveTo(5, 0, 5, 0, 0);
        click("Recall");
        // Recall puts the warrior exactly on dev, at distance 0.
        assertEquals(0, w.distanceTo(dev));
        click("Behavior");
        // One press of Behavior gives mode 1.
        assertEquals(1, w.getBehaviorMode());
        // The five action messages, in click order, are the newest five received.
        assertEquals(List.of("Warrior fully healed.", "Warrior's memory reset.", "Target finished off.", "Legend has been recalled.", "Behavior mode: 1"),
                messages().subList(messages().size() - 5, messages().size()));
        click("Despawn");
        assertTrue(w.isRemoved());
        // Despawn also closes the settings screen.
        assertNull(screen());
    }

    @Test
    void theServerClampsSettingsAndIgnoresAFarOrAnotherPlayersWarriorOrAnUnknownPresetOrAction() {
        AdaptiveWarriorEntity w = warrior(3);
        // Each out-of-range value is matched by the clamped result below. Health 0 becomes 1.0,
        // speed 9 becomes 1.5, attack -1 becomes 0.0, armour 99 becomes 30.0 and knockback 2
        // becomes 1.0. Aggression 2 becomes 1, learning rate -1 becomes 0 and max resistance 1
        // becomes 0.95. The blank name gives "Adaptive Warrior".
        PacketDistributor.sendToServer(new ModNetworking.ApplySettings(w.getId(), new WarriorSettings(" ", 0, 9, -1, 99, 2, 2, -1, 1,
                true, true, true, true, false, true, false, "", false, false, false)));
        // A client tick lets the sent packets be handled before the checks.
        host.clientTick();
        assertEquals(List.of(1.0, 1.5, 0.0, 30.0, 1.0), List.of(base(w, Attributes.MAX_HEALTH), base(w, Attributes.MOVEMENT_SPEED),
                base(w, Attributes.ATTACK_DAMAGE), base(w, Attributes.ARMOR), base(w, Attributes.KNOCKBACK_RESISTANCE)));
        assertEquals(List.of(1f, 0f, 0.95f), List.of(w.getMemory().getAggression(), w.getMemory().getLearningRate(), w.getMemory().getMaxResistance()));
        assertEquals("Adaptive Warrior", w.getDisplayNameString());

        int seen = messages().size();
        // Preset and action ids 99 and -1 are out of range; the check below shows they produce no
        // message.
        PacketDistributor.sendToServer(new ModNetworking.ApplyPreset(w.getId(), 99), new ModNetworking.ApplyPreset(w.getId(), -1),
                new ModNetworking.BrainAction(w.getId(), 99), new ModNetworking.BrainAction(w.getId(), -1));
        host.clientTick();
        // Two unfit cases: the warrior at z 17, then back in reach but owned by a random UUID.
        for (Runnable unfit : List.<Runnable>of(() -> w.moveTo(0, 0, 17, 0, 0),
                () -> { w.moveTo(0, 0, 3, 0, 0); w.setOwnerUuid(UUID.randomUUID()); })) {
            unfit.run();
            // Otherwise valid packets that would change the warrior are sent in each unfit case.
            PacketDistributor.sendToServer(new ModNetworking.ApplyPreset(w.getId(), 0), new ModNetworking.BrainAction(w.getId(), 2),
                    new ModNetworking.ApplySettings(w.getId(), WarriorSettings.DEFAULT));
            host.clientTick();
        }
        assertEquals(seen, messages().size());
        // Max health still at the clamped 1.0 shows that neither the default settings nor preset 0
        // were applied.
        assertEquals(1.0, base(w, Attributes.MAX_HEALTH));
        assertTrue(w.isAlive());
    }

    @Test
    void scrollingMovesTheRowsAndHidesAndDisablesThoseOutOfView() {
        warrior(3);
        openSettings();
        List<AbstractWidget> c = screen().children();
        // Captures every child's starting Y to compare against after scrolling.
        List<Integer> before = c.stream().map(AbstractWidget::getY).toList();
        AbstractWidget heal = widget("Heal");
        // Heal starts below the view: hidden, inactive and ignoring a click on it.
        assertFalse(heal.visible || heal.active || screen().mouseClicked(heal.getX() + 1, heal.getY() + 1, 0));

        screen().mouseScrolled(0, 0, 0, -1);
        // One scroll notch moves the first 31 of the 33 children up 18 pixels; the last two keep
        // their place.
        assertEquals(IntStream.range(0, 33).map(i -> before.get(i) - (i < 31 ? 18 : 0)).boxed().toList(), c.stream().map(AbstractWidget::getY).toList());

        screen().mouseScrolled(0, 0, 0, -50);
        AbstractWidget name = c.get(0);
        // Scrolled to the bottom, the name box is out of view and Heal becomes clickable.
        assertFalse(name.visible || name.active || screen().mouseClicked(name.getX() + 1, name.getY() + 1, 0));
        click("Heal");
        assertEquals("Warrior fully healed.", last());

        screen().mouseScrolled(0, 0, 0, 50);
        // Scrolling up by the same 50 returns every widget to its starting Y.
        assertEquals(before, c.stream().map(AbstractWidget::getY).toList());
    }

    /**
     * Summons through the command and takes the last warrior listed as the new one, then places it
     * at x 0, z as given.
     */
    private AdaptiveWarriorEntity warrior(double z) {
        host.command("/warrior summon");
        List<AdaptiveWarriorEntity> all = AdaptiveWarriorEntity.allIn(host.level());
        AdaptiveWarriorEntity w = all.get(all.size() - 1);
        w.moveTo(0, 0, z, 0, 0);
        return w;
    }

    /**
     * Placed at x 2, z 4, close to a warrior at z 3, so it can serve as a target.
     */
    private Zombie zombie() {
        Zombie z = EntityType.ZOMBIE.create(host.level());
        z.moveTo(2, 0, 4, 0, 0);
        host.level().addFreshEntity(z);
        return z;
    }

    /**
     * Picker button text, with two spaces between its parts and health rounded; for example,
     * health 7 renders as "7/" followed by the rounded max health. The level is fixed at 1.
     */
    private static String label(AdaptiveWarriorEntity w) {
        return "Adaptive Warrior  [Lvl 1]  " + Math.round(w.getHealth()) + "/" + Math.round(w.getMaxHealth()) + "❤";
    }

    /**
     * Same order as the toggle rows 9 to 18 on the settings screen.
     */
    private static List<Boolean> flags(AdaptiveWarriorEntity w) {
        return List.of(w.isRelentless(), w.canAttackPlayers(), w.canAttackMobs(), w.isDefendOwner(), w.isInvulnerableToOwner(),
                w.isAttackOwner(), w.isGearWears(), w.isFieryAttacks(), w.isRegenerates(), w.isGlowToggle());
    }

    private static double base(AdaptiveWarriorEntity w, Holder<Attribute> a) {
        return w.getAttribute(a).getBaseValue();
    }

    private void openSettings() {
        host.pressKey(75);
        click("Settings");
    }

    /**
     * The client's open screen, or null when none is open.
     */
    private Screen screen() { return host.client().screen; }

    private String text(AbstractWidget w) {
        // Edit boxes are matched by their content; other widgets by their message with formatting
        // codes stripped, so coloured labels compare as plain text.
        return w instanceof EditBox b ? b.getValue() : ChatFormatting.stripFormatting(w.getMessage().getString());
    }

    private AbstractWidget widget(String text) {
        // First child whose text matches; throws if none matches.
        return screen().children().stream().filter(w -> text(w).equals(text)).findFirst().orElseThrow();
    }

    private void click(String text) { click(widget(text)); }

    private void click(AbstractWidget w) {
        // Left-clicks the widget's centre, fails the test if the screen does not handle it, then
        // ticks the client so the resulting packets and screen changes take effect.
        assertTrue(screen().mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0));
        host.clientTick();
    }

    private void slide(AbstractWidget s, double to) {
        // Clicks at x + 4 + to × (width − 8); for a width of 108 and to = 0.5 that is x + 54.
        // Unlike click, this neither asserts nor ticks.
        screen().mouseClicked(s.getX() + 4 + to * (s.getWidth() - 8), s.getY() + 1, 0);
    }

    /**
     * Shift-click (quick move) on dev's current server-side container menu.
     */
    private void shift(int slot) { dev.containerMenu.clicked(slot, 0, ClickType.QUICK_MOVE, dev); }

    private List<String> drawn() {
        // Renders into a fresh GuiGraphics with the mouse at 0,0 and collects the drawn strings in
        // draw order.
        GuiGraphics g = new GuiGraphics();
        screen().render(g, 0, 0, 0);
        return g.strings.stream().map(GuiGraphics.Drawn::text).toList();
    }

    /**
     * All texts dev received, chat and action-bar messages alike.
     */
    private List<String> messages() { return dev.receivedMessages.stream().map(m -> m.text().getString()).toList(); }

    private String last() { return messages().get(messages().size() - 1); }
}
