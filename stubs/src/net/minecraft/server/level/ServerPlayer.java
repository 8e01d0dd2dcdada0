// Stand-in for Minecraft's server player: messages it receives, game mode, menus opened on the client, teleports.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** What this player's client has been sent: chat lines, and action-bar lines flagged as such. */
    public final List<Message> receivedMessages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;
    /**
     * Permission comes from this public field, zero unless set; the game looks it up from the
     * server's operator list.
     */
    public int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissionLevel); }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public boolean setGameMode(GameType mode) { boolean changed = mode != gameMode; gameMode = mode; return changed; }
    public GameType gameMode() { return gameMode; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void sendSystemMessage(Component message) { receivedMessages.add(new Message(message, false)); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(new Message(message, actionBar)); }

    /** Opens the menu here and, for the client's own player, builds the client menu from the written bytes and its screen. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        Minecraft mc = Minecraft.getInstance();
        // The game sends an open-screen packet over the player's connection; this stub sends
        // nothing, so a player that is not the client's own gets no screen at all.
        if (mc != null && mc.player == this) mc.openMenuScreen(menu.getType(), containerCounter, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player == this) mc.closeMenuScreen();
    }

    @Override public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    public record Message(Component text, boolean actionBar) {}
}
