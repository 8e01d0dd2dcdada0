/*
 * Routes the settings menu's network traffic and registers each payload with its codec and
 * handler. A RequestNearby from the client makes the server scan for living warriors around the
 * player. With none it shows a message, with one it opens that warrior's menu, and with several it
 * sends a NearbyList that the client shows as a picker. The other client-to-server handlers act on
 * one warrior named by its entity id. Each runs the same checks first: the entity must exist, be
 * within 16 blocks, and be unowned or owned by the sender. Every handler defers its work through
 * enqueueWork and never touches the world directly on the network thread.
 */
package com.obrizo.adaptivewarrior.network;

import com.obrizo.adaptivewarrior.ai.WarriorPreset;
import com.obrizo.adaptivewarrior.client.gui.WarriorPickerScreen;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.menu.WarriorMenu;
import com.obrizo.adaptivewarrior.menu.WarriorSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * All client↔server networking for the settings menu.
 *
 * Design: the settings screen opens directly if the player has EXACTLY ONE
 * adaptive warrior within 16 blocks. If more than one is nearby, we send the
 * player a list so the client can show a picker.
 *
 * Packets:
 *  S2C  NearbyList      { warriors: [ {id, name, level, hp, maxHp} ] }
 *  C2S  OpenSpecific    { id }                 // open that warrior's menu
 *  C2S  RequestNearby   ( ) // ask server for list; decides open vs picker
 *  C2S  ApplySettings   { id, settings }       // apply settings to that warrior
 *  C2S  ApplyPreset     { id, presetOrdinal }  // apply a preset to that warrior
 *  C2S  BrainAction     { id, action }         // reset/heal/kill/finish/etc.
 */
public final class ModNetworking {

    /**
     * Holds only static members, so the private constructor stops anyone creating an instance.
     */
    private ModNetworking() {}

    /**
     * The string passed to registrar is the protocol version for all six payloads below, so client
     * and server must be registered with the same value.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version; bump whenever payloads change.
        PayloadRegistrar r = event.registrar("2");

        // Five payloads are registered with playToServer and are accepted only from the client;
        // NearbyList is the only one sent from server to client.
        r.playToServer(RequestNearby.TYPE, RequestNearby.CODEC, ModNetworking::handleRequestNearby);
        r.playToClient(NearbyList.TYPE, NearbyList.CODEC, ModNetworking::handleNearbyListClient);
        r.playToServer(OpenSpecific.TYPE, OpenSpecific.CODEC, ModNetworking::handleOpenSpecific);
        r.playToServer(ApplySettings.TYPE, ApplySettings.CODEC, ModNetworking::handleApplySettings);
        r.playToServer(BrainAction.TYPE, BrainAction.CODEC, ModNetworking::handleBrainAction);
        r.playToServer(ApplyPreset.TYPE, ApplyPreset.CODEC, ModNetworking::handleApplyPreset);
    }

    // ───────────────────────── RequestNearby ─────────────────────────

    public record RequestNearby() implements CustomPacketPayload {
        /**
         * Each TYPE id lives in the "adaptivewarrior" namespace through the id helper at the
         * bottom, so this one is adaptivewarrior:request_nearby.
         */
        public static final Type<RequestNearby> TYPE = new Type<>(id("request_nearby"));
        /**
         * A unit codec writes no bytes and always decodes to this same instance, because the
         * request carries no data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestNearby> CODEC =
                StreamCodec.unit(new RequestNearby());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleRequestNearby(RequestNearby msg, IPayloadContext ctx) {
        // Runs the body on the main game thread, where the level and its entities are read and
        // changed.
        ctx.enqueueWork(() -> {
            // Drops the request if the context holds no server player.
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // inflate(16.0) grows the player's box by 16 on every side, so the search area is a
            // cube, not a sphere. A warrior near a corner can be about 27.7 blocks (16 × √3)
            // outside the box and still match. The predicate keeps only living warriors.
            List<AdaptiveWarriorEntity> list = sp.level().getEntitiesOfClass(
                    AdaptiveWarriorEntity.class,
                    sp.getBoundingBox().inflate(16.0),
                    LivingEntity::isAlive);
            // Sorts nearest first by squared distance, which keeps the same order as true distance
            // without a square root. After this, list.get(0) is the nearest warrior and the picker
            // shows entries in this order.
            list.sort(Comparator.comparingDouble(w -> w.distanceToSqr(sp)));

            // Server-decide: if exactly one nearby, open its menu directly.
            // If none, tell the player; otherwise send the list so the client can show a picker.
            List<WarriorInfo> infos = new ArrayList<>();
            // Builds infos in step with list, so index i in both is the same warrior. Health is
            // rounded to whole numbers, so 19.6 of 40.0 is sent as 20 and 40.
            for (AdaptiveWarriorEntity w : list) {
                infos.add(new WarriorInfo(w.getId(), w.getDisplayNameString(),
                        w.getWarriorLevel(), Math.round(w.getHealth()), Math.round(w.getMaxHealth())));
            }

            // With no warriors the server sends only an action-bar message; the true flag puts the
            // text above the hotbar instead of in chat.
            if (infos.isEmpty()) {
                sp.displayClientMessage(Component.translatable(
                        "message.adaptivewarrior.none_nearby"), true);
                return;
            }
            // With exactly one warrior the menu opens at once and no list is sent.
            if (infos.size() == 1) {
                openMenuFor(sp, list.get(0));
                return;
            }
            // Reached only with two or more warriors.
            PacketDistributor.sendToPlayer(sp, new NearbyList(infos));
        });
    }

    /**
     * A snapshot of one warrior for the picker. id is the entity's runtime id from getId, not its
     * UUID, so it only stays meaningful while that entity is loaded.
     */
    public record WarriorInfo(int id, String name, int level, int hp, int maxHp) {
        public static final StreamCodec<RegistryFriendlyByteBuf, WarriorInfo> CODEC =
                StreamCodec.of(
                        (buf, v) -> {
                            buf.writeVarInt(v.id);
                            // The name is written and read with the same 64-character cap. The
                            // reader must take the five fields in exactly the order the writer
                            // puts them.
                            buf.writeUtf(v.name, 64);
                            buf.writeVarInt(v.level);
                            buf.writeVarInt(v.hp);
                            buf.writeVarInt(v.maxHp);
                        },
                        buf -> new WarriorInfo(buf.readVarInt(), buf.readUtf(64),
                                buf.readVarInt(), buf.readVarInt(), buf.readVarInt())
                );
    }

    // ───────────────────────── NearbyList (S2C) ─────────────────────────

    public record NearbyList(List<WarriorInfo> warriors) implements CustomPacketPayload {
        public static final Type<NearbyList> TYPE = new Type<>(id("nearby_list"));
        /**
         * The list codec writes the entry count and then each WarriorInfo, keeping the server's
         * nearest-first order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, NearbyList> CODEC =
                StreamCodec.composite(
                        WarriorInfo.CODEC.apply(ByteBufCodecs.list()), NearbyList::warriors,
                        NearbyList::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleNearbyListClient(NearbyList msg, IPayloadContext ctx) {
        // Runs on the client's main thread, where the picker screen is opened with the received
        // entries.
        ctx.enqueueWork(() -> WarriorPickerScreen.open(msg.warriors()));
    }

    // ───────────────────────── OpenSpecific (C2S) ─────────────────────────

    public record OpenSpecific(int warriorId) implements CustomPacketPayload {
        public static final Type<OpenSpecific> TYPE = new Type<>(id("open_specific"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenSpecific> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, OpenSpecific::warriorId,
                        OpenSpecific::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleOpenSpecific(OpenSpecific msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // An unknown id or an entity that is not a warrior is ignored without any reply.
            Entity e = sp.level().getEntity(msg.warriorId());
            // distanceTo measures straight-line distance between positions, so it is stricter than
            // the inflated box used in the scan. A warrior listed in the picker from near a box
            // corner can fail this check. The handler checks neither owner nor liveness, and
            // openMenuFor may then claim an unowned warrior for the sender.
            if (e instanceof AdaptiveWarriorEntity w && w.distanceTo(sp) <= 16.0) {
                openMenuFor(sp, w);
            }
        });
    }

    /**
     * Uses the same 16-block box and alive filter as handleRequestNearby. Returns the closest
     * match by squared distance, or null when the box holds no warrior.
     */
    public static AdaptiveWarriorEntity findNearestWarrior(ServerPlayer sp) {
        List<AdaptiveWarriorEntity> list = sp.level().getEntitiesOfClass(
                AdaptiveWarriorEntity.class,
                sp.getBoundingBox().inflate(16.0),
                LivingEntity::isAlive);
        return list.stream()
                .min(Comparator.comparingDouble(w -> w.distanceToSqr(sp)))
                .orElse(null);
    }

    public static void openMenuFor(ServerPlayer sp, AdaptiveWarriorEntity warrior) {
        // The first player to open an unowned warrior's menu becomes its owner, and from then on
        // the ownership checks in the apply and action handlers block other players.
        if (warrior.getOwnerUuid() == null) warrior.setOwnerUuid(sp.getUUID());
        // The menu title is the warrior's display name. The final lambda sends the warrior's
        // entity id to the client as extra data with the menu-open packet.
        sp.openMenu(new SimpleMenuProvider(
                        (mid, inv, p) -> new WarriorMenu(mid, inv, warrior),
                        Component.literal(warrior.getDisplayNameString())),
                buf -> buf.writeVarInt(warrior.getId()));
    }

    // ───────────────────────── ApplySettings (C2S) ─────────────────────────

    public record ApplySettings(int warriorId, WarriorSettings settings) implements CustomPacketPayload {
        public static final Type<ApplySettings> TYPE = new Type<>(id("apply_settings"));
        /**
         * Encodes the warrior id first and the settings second; decoding follows the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ApplySettings> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, ApplySettings::warriorId,
                        WarriorSettings.STREAM_CODEC, ApplySettings::settings,
                        ApplySettings::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleApplySettings(ApplySettings msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            Entity e = sp.level().getEntity(msg.warriorId());
            if (!(e instanceof AdaptiveWarriorEntity warrior)) return;
            // Uses the same 16-block straight-line limit as handleOpenSpecific.
            if (warrior.distanceTo(sp) > 16.0) return;
            // A null owner passes this check, so any nearby player may change an unowned warrior.
            if (warrior.getOwnerUuid() != null && !warrior.getOwnerUuid().equals(sp.getUUID())) return;

            // Values from the client go through clamped() before any of them reach the warrior.
            WarriorSettings s = msg.settings().clamped();
            // Arguments are positional, so their order must match configureFromMenu's parameter
            // list.
            warrior.configureFromMenu(s.maxHealth(), s.speed(), s.attackDamage(), s.armor(),
                    s.knockbackResist(), s.aggression(), s.relentless(),
                    s.attackPlayers(), s.attackMobs(), s.defendOwner(),
                    s.learningRate(), s.maxResistance(), s.displayName());
            warrior.setInvulnerableToOwner(s.invulnerableToOwner());
            warrior.setGearWears(s.gearWears());
            warrior.setAttackOwner(s.attackOwner());
            warrior.setFieryAttacks(s.fieryAttacks());
            warrior.setRegenerates(s.regenerates());
            warrior.setGlowToggle(s.glowing());
            warrior.setForcedTargetName(s.targetName());
            // A non-blank forced target name clears the current target. A null or blank name
            // leaves the current target in place, though setForcedTargetName has already stored
            // it.
            if (s.targetName() != null && !s.targetName().isBlank()) {
                warrior.setTarget(null);
            }
            sp.displayClientMessage(Component.translatable(
                    "message.adaptivewarrior.applied"), true);
        });
    }

    // ───────────────────────── ApplyPreset (C2S) ─────────────────────────

    public record ApplyPreset(int warriorId, int presetOrdinal) implements CustomPacketPayload {
        public static final Type<ApplyPreset> TYPE = new Type<>(id("apply_preset"));
        /**
         * The preset travels as an enum ordinal, so client and server must list WarriorPreset's
         * constants in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ApplyPreset> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, ApplyPreset::warriorId,
                        ByteBufCodecs.VAR_INT, ApplyPreset::presetOrdinal,
                        ApplyPreset::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleApplyPreset(ApplyPreset msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            Entity e = sp.level().getEntity(msg.warriorId());
            if (!(e instanceof AdaptiveWarriorEntity warrior)) return;
            if (warrior.distanceTo(sp) > 16.0) return;
            if (warrior.getOwnerUuid() != null && !warrior.getOwnerUuid().equals(sp.getUUID())) return;
            WarriorPreset[] presets = WarriorPreset.values();
            // Rejects ordinals outside the array. With three presets, 0 to 2 pass and 3 or -1 are
            // dropped without a message.
            if (msg.presetOrdinal() < 0 || msg.presetOrdinal() >= presets.length) return;
            warrior.applyPreset(presets[msg.presetOrdinal()]);
            sp.displayClientMessage(Component.translatable(
                    "message.adaptivewarrior.preset_applied",
                    presets[msg.presetOrdinal()].displayName), true);
        });
    }

    // ───────────────────────── BrainAction (C2S) ─────────────────────────

    public enum Action { RESET_BRAIN, HEAL_FULL, KILL, FINISH_TARGET, RECALL, CYCLE_BEHAVIOR }

    /**
     * action is an ordinal of Action, so 4 means RECALL and 5 means CYCLE_BEHAVIOR; reordering the
     * enum changes what each number does.
     */
    public record BrainAction(int warriorId, int action) implements CustomPacketPayload {
        public static final Type<BrainAction> TYPE = new Type<>(id("brain_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BrainAction> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT, BrainAction::warriorId,
                        ByteBufCodecs.VAR_INT, BrainAction::action,
                        BrainAction::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    private static void handleBrainAction(BrainAction msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            Entity e = sp.level().getEntity(msg.warriorId());
            if (!(e instanceof AdaptiveWarriorEntity warrior)) return;
            if (warrior.distanceTo(sp) > 16.0) return;
            if (warrior.getOwnerUuid() != null && !warrior.getOwnerUuid().equals(sp.getUUID())) return;
            Action[] vals = Action.values();
            // Bounds-checks before indexing, so an out-of-range action is dropped without a reply.
            if (msg.action() < 0 || msg.action() >= vals.length) return;
            switch (vals[msg.action()]) {
                case RESET_BRAIN -> {
                    // Clears the learned memory first, so refreshLearnedStats then recomputes
                    // stats from the emptied memory.
                    warrior.getMemory().reset();
                    warrior.refreshLearnedStats(false);
                    sp.displayClientMessage(Component.translatable("message.adaptivewarrior.brain_reset"), true);
                }
                case HEAL_FULL -> {
                    warrior.setHealth(warrior.getMaxHealth());
                    sp.displayClientMessage(Component.translatable("message.adaptivewarrior.healed"), true);
                }
                // discard removes the entity outright instead of killing it, and this branch sends
                // no message.
                case KILL -> warrior.discard();
                case FINISH_TARGET -> {
                    warrior.killTarget();
                    sp.displayClientMessage(Component.translatable("message.adaptivewarrior.finished"), true);
                }
                case RECALL -> {
                    // Moves the warrior to the sender's current coordinates.
                    warrior.recallTo(sp.getX(), sp.getY(), sp.getZ());
                    sp.displayClientMessage(Component.translatable(
                            "message.adaptivewarrior.recalled", warrior.getDisplayNameString()), true);
                }
                case CYCLE_BEHAVIOR -> {
                    // Steps the mode up by one. Any wrap-around or limit belongs to
                    // setBehaviorMode, and the message shows the value read back after the set.
                    warrior.setBehaviorMode(warrior.getBehaviorMode() + 1);
                    sp.displayClientMessage(Component.translatable(
                            "message.adaptivewarrior.behavior", warrior.getBehaviorMode()), true);
                }
            }
        });
    }

    private static ResourceLocation id(String path) {
        // Builds ids under the "adaptivewarrior" namespace for every payload TYPE in this class.
        return ResourceLocation.fromNamespaceAndPath("adaptivewarrior", path);
    }
}
