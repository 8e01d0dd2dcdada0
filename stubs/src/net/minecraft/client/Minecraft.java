// Stand-in for Minecraft's client: its player, level and screen, a fixed 480x270 GUI, and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

/**
 * One JVM runs the integrated server and this client, and the client shares the server's objects: its player is the
 * server's player and its level is the server's level, as if perfectly in sync.
 */
public class Minecraft {
    private static Minecraft instance;
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;

    @Nullable public Player player;
    @Nullable public Level level;
    @Nullable public Screen screen;
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** The client half of opening a menu: its own menu built from the server's bytes, then the registered screen. */
    public <T extends AbstractContainerMenu> void openMenuScreen(MenuType<T> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        T menu = type.create(containerId, player.getInventory(), data);
        setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
    }

    public void closeMenuScreen() { if (screen instanceof AbstractContainerScreen<?>) setScreen(null); }
}
