/*
 * Describes the warrior tiers; each constant overrides apply to overwrite fields of a Stats
 * scratchpad and to fill its gear map. A caller creates a Stats, hands it to apply, and reads the
 * fields back. Any field a tier leaves alone keeps its Stats default. The learning fields line up
 * with LearningMemory's knobs, whose setters clamp learningRate to [0, 1] and maxResistance to [0,
 * 0.95]. If injectXp goes through injectExperience, the XP bonuses grow with log1p. For example,
 * LEGEND's 1500 gives log1p ≈ 7.31, which is +4.39 damage, +5.85 health and +0.022 speed.
 */
package com.obrizo.adaptivewarrior.ai;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Tier presets. A preset is a recipe for a fully-geared warrior: base stats,
 * initial (pre-trained) experience, learning tuning, and a starting loadout.
 */
public enum WarriorPreset {

    /**
     * Evasion is left unset here, so it stays at the 0.3 default. An injectXp of 0 yields no
     * experience bonus, since log1p(0) is 0.
     */
    ROOKIE("Rookie", 0x88AA88) {
        @Override
        public void apply(Stats s) {
            s.maxHealth = 24.0f;
            s.speed = 0.28;
            s.attackDamage = 4.0;
            s.armor = 2.0;
            s.kbResist = 0.1;
            s.aggression = 0.35f;
            s.learningRate = 0.2f;
            s.maxResistance = 0.5f;
            s.injectXp = 0.0;
            s.gear.put(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
        }
    },

    /**
     * Trades speed for bulk. It has the most health of all tiers and 0.85 knockback resistance,
     * which means most knockback is ignored. Its 350 XP gives log1p ≈ 5.86, which is about +3.5
     * damage and +4.7 health.
     */
    TANK("Tank", 0x6688CC) {
        @Override
        public void apply(Stats s) {
            s.maxHealth = 120.0f;
            s.speed = 0.24;
            s.attackDamage = 7.0;
            s.armor = 18.0;
            s.kbResist = 0.85;
            s.aggression = 0.5f;
            s.learningRate = 0.12f;
            s.maxResistance = 0.85f;
            s.evasion = 0.1f;
            s.injectXp = 350.0;
            s.gear.put(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            s.gear.put(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
            s.gear.put(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
            s.gear.put(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
            s.gear.put(EquipmentSlot.LEGS, new ItemStack(Items.DIAMOND_LEGGINGS));
            s.gear.put(EquipmentSlot.FEET, new ItemStack(Items.DIAMOND_BOOTS));
        }
    },

    /**
     * An aggression of 1.0 is already the top of LearningMemory's clamp range, so any further
     * aggression gains do nothing. Only the mainhand, head and chest slots are filled; the legs
     * and feet slots stay empty.
     */
    BERSERKER("Berserker", 0xCC4444) {
        @Override
        public void apply(Stats s) {
            s.maxHealth = 50.0f;
            s.speed = 0.40;
            s.attackDamage = 16.0;
            s.armor = 5.0;
            s.kbResist = 0.3;
            s.aggression = 1.0f;
            s.learningRate = 0.18f;
            s.maxResistance = 0.6f;
            s.evasion = 0.25f;
            s.injectXp = 600.0;
            s.gear.put(EquipmentSlot.MAINHAND, enchantedNetheriteAxe());
            s.gear.put(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
            s.gear.put(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        }
    },

    /**
     * Has the highest learningRate (0.3) and evasion (0.9) of any tier, so it adapts fastest and
     * leans hardest toward dodging, while its leather armour keeps its armour value low.
     */
    ASSASSIN("Assassin", 0x9944CC) {
        @Override
        public void apply(Stats s) {
            s.maxHealth = 60.0f;
            s.speed = 0.36;
            s.attackDamage = 12.0;
            s.armor = 8.0;
            s.kbResist = 0.4;
            s.aggression = 0.7f;
            s.learningRate = 0.3f;
            s.maxResistance = 0.75f;
            s.evasion = 0.9f;
            s.injectXp = 500.0;
            s.gear.put(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
            s.gear.put(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            s.gear.put(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
            s.gear.put(EquipmentSlot.LEGS, new ItemStack(Items.LEATHER_LEGGINGS));
            s.gear.put(EquipmentSlot.FEET, new ItemStack(Items.NETHERITE_BOOTS));
        }
    },

    /**
     * The strongest tier overall. Its maxResistance of 0.9 sits just under the 0.95 ceiling that
     * setMaxResistance would clamp to.
     */
    LEGEND("Legend", 0xFFCC33) {
        @Override
        public void apply(Stats s) {
            s.maxHealth = 100.0f;
            s.speed = 0.34;
            s.attackDamage = 18.0;
            s.armor = 20.0;
            s.kbResist = 0.7;
            s.aggression = 0.85f;
            s.learningRate = 0.25f;
            s.maxResistance = 0.9f;
            s.evasion = 0.7f;
            s.injectXp = 1500.0;
            s.gear.put(EquipmentSlot.MAINHAND, enchantedNetheriteSword());
            s.gear.put(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
            s.gear.put(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
            s.gear.put(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
            s.gear.put(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
            s.gear.put(EquipmentSlot.FEET, new ItemStack(Items.NETHERITE_BOOTS));
        }
    };

    public final String displayName;
    /**
     * A 0xRRGGBB colour value; for example, 0xFFCC33 has red FF, green CC and blue 33.
     */
    public final int color;

    WarriorPreset(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    /**
     * Mutates the given Stats in place. Calling it twice on one Stats overwrites the scalar
     * fields, but the gear map keeps any slot that the second tier does not put.
     */
    public abstract void apply(Stats s);

    /** Mutable scratchpad the recipe fills in. */
    public static final class Stats {
        /**
         * These are defaults, used for any field a tier's apply leaves untouched.
         */
        public float maxHealth = 40.0f;
        public double speed = 0.30;
        public double attackDamage = 6.0;
        public double armor = 4.0;
        public double kbResist = 0.3;
        public float aggression = 0.4f;
        public float evasion = 0.3f;
        public float learningRate = 0.15f;
        public float maxResistance = 0.75f;
        public double injectXp = 0.0;
        /**
         * Each apply call builds new ItemStacks, so two Stats never share a stack. A put on the
         * same slot replaces the earlier item.
         */
        public final Map<EquipmentSlot, ItemStack> gear = new EnumMap<>(EquipmentSlot.class);
    }

    private static ItemStack enchantedNetheriteSword() {
        return new ItemStack(Items.NETHERITE_SWORD);
    }

    private static ItemStack enchantedNetheriteAxe() {
        return new ItemStack(Items.NETHERITE_AXE);
    }
}
