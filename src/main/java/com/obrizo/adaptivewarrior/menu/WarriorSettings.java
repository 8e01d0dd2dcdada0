/*
 * Holds an Adaptive Warrior's tunable stats and behaviour flags as an immutable record, along with
 * a default set, a network codec and a clamping step. STREAM_CODEC sends all twenty components in
 * a fixed order through encode and decode, so those two methods must list them identically.
 * clamped() returns a bounded copy. decode does not clamp, so values read from the wire keep
 * whatever range the sender wrote.
 */
package com.obrizo.adaptivewarrior.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;

/**
 * Personality / stat settings for an Adaptive Warrior.
 */
public record WarriorSettings(
        String displayName,
        float maxHealth,
        double speed,
        double attackDamage,
        double armor,
        double knockbackResist,
        float aggression,
        float learningRate,
        float maxResistance,
        boolean relentless,
        boolean attackPlayers,
        boolean attackMobs,
        boolean defendOwner,
        boolean invulnerableToOwner,
        boolean gearWears,
        boolean attackOwner,
        String targetName,
        boolean fieryAttacks,
        boolean regenerates,
        boolean glowing
) {
    /**
     * Values are given in component order: 40 health, 0.30 speed, 6 damage, 4 armour and 0.30
     * knockback resistance, then 0.40 aggression, 0.15 learning rate and 0.75 max resistance. All
     * of them sit inside the ranges clamped() enforces, so clamping DEFAULT returns equal values.
     */
    public static final WarriorSettings DEFAULT = new WarriorSettings(
            "Adaptive Warrior", 40F, 0.30, 6.0, 4.0, 0.30,
            0.40F, 0.15F, 0.75F, true,
            true, true, true, false, true, false,
            "",     // targetName
            false,  // fieryAttacks
            false,  // regenerates
            false   // glowing
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, WarriorSettings> STREAM_CODEC =
            StreamCodec.of(WarriorSettings::encode, WarriorSettings::decode);

    /**
     * The write order here is the wire format, and decode reads in this same order. Adding,
     * removing or moving a component means changing both methods together, or every later value is
     * read into the wrong field.
     */
    private static void encode(RegistryFriendlyByteBuf buf, WarriorSettings s) {
        // writeUtf with a limit of 64 throws on a longer string rather than truncating it, so an
        // unclamped name over 64 characters fails to encode. clamped() keeps names at 32 or fewer.
        buf.writeUtf(s.displayName, 64);
        buf.writeFloat(s.maxHealth);
        buf.writeDouble(s.speed);
        buf.writeDouble(s.attackDamage);
        buf.writeDouble(s.armor);
        buf.writeDouble(s.knockbackResist);
        buf.writeFloat(s.aggression);
        buf.writeFloat(s.learningRate);
        buf.writeFloat(s.maxResistance);
        buf.writeBoolean(s.relentless);
        buf.writeBoolean(s.attackPlayers);
        buf.writeBoolean(s.attackMobs);
        buf.writeBoolean(s.defendOwner);
        buf.writeBoolean(s.invulnerableToOwner);
        buf.writeBoolean(s.gearWears);
        buf.writeBoolean(s.attackOwner);
        // A null targetName is sent as an empty string, so a decoded record never holds null here.
        buf.writeUtf(s.targetName == null ? "" : s.targetName, 64);
        buf.writeBoolean(s.fieryAttacks);
        buf.writeBoolean(s.regenerates);
        buf.writeBoolean(s.glowing);
    }

    private static WarriorSettings decode(RegistryFriendlyByteBuf buf) {
        return new WarriorSettings(
                buf.readUtf(64),
                buf.readFloat(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readUtf(64),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    /** Returns a copy with every value clamped into a sane range and names trimmed to 32 chars. */
    public WarriorSettings clamped() {
        // For example, a 40-character displayName keeps its first 32 characters, and a null or
        // blank name becomes "Adaptive Warrior". A maxHealth of 0 becomes 1, and a maxResistance
        // of 1.0 becomes 0.95. The boolean flags pass through unchanged.
        return new WarriorSettings(
                displayName == null || displayName.isBlank() ? "Adaptive Warrior"
                        : (displayName.length() > 32 ? displayName.substring(0, 32) : displayName),
                Mth.clamp(maxHealth, 1F, 1024F),
                Mth.clamp(speed, 0.05, 1.5),
                Mth.clamp(attackDamage, 0.0, 200.0),
                Mth.clamp(armor, 0.0, 30.0),
                Mth.clamp(knockbackResist, 0.0, 1.0),
                Mth.clamp(aggression, 0F, 1F),
                Mth.clamp(learningRate, 0F, 1F),
                Mth.clamp(maxResistance, 0F, 0.95F),
                relentless,
                attackPlayers,
                attackMobs,
                defendOwner,
                invulnerableToOwner,
                gearWears,
                attackOwner,
                targetName == null ? "" : (targetName.length() > 32 ? targetName.substring(0, 32) : targetName),
                fieryAttacks,
                regenerates,
                glowing
        );
    }
}
