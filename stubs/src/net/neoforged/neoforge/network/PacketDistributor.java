// Stand-in for NeoForge's packet distributor: each payload is encoded to bytes, then decoded and handled on the next flush (the next client tick).
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final Queue<Runnable> PENDING = new ArrayDeque<>();

    private PacketDistributor() {}

    /** Handles every payload sent so far, and those their handlers send; as in the game, never in the middle of the sender's own work. */
    public static void flush() { for (Runnable r; (r = PENDING.poll()) != null; ) r.run(); }

    /** A new connection starts with nothing in flight. */
    public static void clear() { PENDING.clear(); }

    /** From the client's player to the integrated server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(true, Minecraft.getInstance().player, payload);
        for (CustomPacketPayload p : payloads) deliver(true, Minecraft.getInstance().player, p);
    }

    /** To a player's client; only the local client's player has one. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player != player) return;
        deliver(false, player, payload);
        for (CustomPacketPayload p : payloads) deliver(false, player, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(boolean toServer, Player player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (reg.toServer() != toServer) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        reg.codec().encode(buf, (T) payload);
        PENDING.add(() -> {
            T decoded = reg.codec().decode(buf);
            if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            reg.handler().handle(decoded, () -> player);
        });
    }
}
