// Stand-in for Minecraft's integrated server: one level, its players and its commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;

public class MinecraftServer {
    private final ServerLevel level;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    /** What the server console was sent (replies to commands run from the console). */
    public final List<Component> consoleMessages = new ArrayList<>();

    public MinecraftServer(long seed) { this.level = new ServerLevel(seed); }

    public ServerLevel overworld() { return level; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    /** The server console's source: no entity, full permission. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** A player joins: offline-mode UUID from the name, placed at the given spot. */
    public ServerPlayer addPlayer(String name, GameType mode, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(this, level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        p.setGameMode(mode);
        p.moveTo(x, y, z, 0, 0);
        playerList.getPlayers().add(p);
        level.addFreshEntity(p);
        return p;
    }

    public void sendSystemMessage(Component message) { consoleMessages.add(message); }

    public void tickServer() {
        level.tick();
        playerList.getPlayers().removeIf(p -> p.isRemoved());
    }
}
