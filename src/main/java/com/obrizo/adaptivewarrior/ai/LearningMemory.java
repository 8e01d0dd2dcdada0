package com.obrizo.adaptivewarrior.ai;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;

/**
 * The entity's "brain": tracks every threat that has damaged it, how well it
 * has fared against each threat type, and builds resistance over time.
 *
 * This class is plain data + math; it never touches Minecraft entities and
 * serializes to NBT.
 *
 * Learning model
 * --------------
 * Each {@link ThreatType} has a resistance value in [0..maxResistance]. When hit
 * by that threat the entity gains a small amount of resistance, with diminishing
 * returns as the resistance approaches its ceiling.
 *
 * Resistance converts directly into a damage multiplier returned at the moment
 * damage is taken (see {@link #onDamaged}).
 */
public final class LearningMemory {

    /**
     * Constants are saved by name(), so renaming one drops its saved profile on load. Declaration
     * order also sets the save order and breaks ties in mostFearedThreat.
     */
    public enum ThreatType {
        MELEE_PHYSICAL,
        PROJECTILE,
        MAGIC,
        EXPLOSION,
        FIRE,
        FALL,
        OTHER;
    }

    // ---- Per-threat state -------------------------------------------------

    private static final class ThreatProfile {
        /**
         * Stays within [0, maxResistance]; onDamaged returns 1 - resistance as the damage
         * multiplier.
         */
        float resistance;       // 0.0 = no resistance, up to ceiling
        int hits;               // how many times this threat has hit us
        float totalDamage;      // cumulative damage absorbed from this threat

        void reset() {
            resistance = 0.0F;
            hits = 0;
            totalDamage = 0.0F;
        }
    }

    // ---- Per-attacker state (keyed by attacker UUID string) ---------------

    private static final class AttackerProfile {
        /**
         * Only timesHitUs, timesWeKilled and avgAttackDistance are written by save. The other
         * fields start at zero after load.
         */
        int timesHitUs;
        int timesWeKilled;
        double sumAttackDistance;
        double avgAttackDistance;
        double lastSeenDistance;
    }

    // ---- State ------------------------------------------------------------

    private final EnumMap<ThreatType, ThreatProfile> profiles = new EnumMap<>(ThreatType.class);
    /**
     * Gains one entry per distinct attacker UUID and is emptied only by reset or load.
     */
    private final Map<String, AttackerProfile> attackers = new HashMap<>();

    /** 0.0 passive .. 1.0 hyper-aggressive, learned from combat outcomes */
    private float aggression = 0.4F;
    /** Desire to dodge/strafe, grows after being hit at close range */
    private float evasionBias = 0.3F;
    /** Learned preferred engagement distance ("firing range" / spacing preference) */
    private float preferredRange = 2.5F;
    /** Total XP accumulated through combat; drives difficulty scaling */
    private double combatXp = 0.0;
    /** Times we have killed an attacker */
    private int killsAvenged = 0;
    /** game time of the last recorded hit */
    private long lastHitGameTime = 0L;

    // ---- Learning rate knobs (set by config via setters) ------------------

    private float learningRate = 0.15F;            // multiplier on learning gains
    /**
     * Also the divisor in onDamaged's gain, so learning slows as resistance nears it.
     */
    private float maxResistance = 0.75F;           // ceiling, even a "perfect" learner caps here

    /**
     * Every ThreatType gets a profile, so profiles.get never returns null for a non-null type.
     */
    public LearningMemory() {
        for (ThreatType t : ThreatType.values()) {
            profiles.put(t, new ThreatProfile());
        }
    }

    // ---- Core learning ----------------------------------------------------

    /**
     * Called from the damage pipeline whenever the entity takes damage.
     *
     * @param type          classified threat
     * @param rawAmount     incoming damage before resistance reduction
     * @param attackerUuid  attacker's UUID string (may be null for environmental)
     * @param attackerDist  current distance to the attacker, used to refine preferred range
     * @param gameTime      level game time, recorded as the last hit time
     * @return              the damage multiplier ([0..1]) the caller should apply
     */
    public float onDamaged(ThreatType type, float rawAmount, String attackerUuid,
                           double attackerDist, long gameTime) {
        // type must be non-null; EnumMap.get(null) returns null and the next line would throw.
        ThreatProfile p = profiles.get(type);
        p.hits++;
        p.totalDamage += rawAmount;

        // Diminishing returns: early exposures teach a lot, later ones teach little. A ceiling of 0
        // teaches nothing.
        float gain = maxResistance > 0.0F ? learningRate * (1.0F - (p.resistance / maxResistance)) : 0.0F;
        // Example with rate 0.15 and ceiling 0.75: at resistance 0 the gain is 0.15, so resistance
        // becomes 0.018. At 0.375 the gain halves to 0.075 and adds 0.009.
        p.resistance = Mth.clamp(p.resistance + gain * 0.12F, 0.0F, maxResistance);

        // XP reward for simply surviving a threat; bigger threats grant more XP
        combatXp += rawAmount * (0.5 + p.hits * 0.01);

        // A null attacker, such as environmental damage, leaves no per-attacker record.
        if (attackerUuid != null) {
            AttackerProfile a = attackers.computeIfAbsent(attackerUuid, k -> new AttackerProfile());
            a.timesHitUs++;
            a.sumAttackDistance += attackerDist;
            a.lastSeenDistance = attackerDist;
            // The first hit sets the average directly; later hits move it by learningRate.
            // Example: average 4, new distance 10, rate 0.15 gives 4.9.
            a.avgAttackDistance = a.timesHitUs == 1
                    ? attackerDist
                    : a.avgAttackDistance + learningRate * (attackerDist - a.avgAttackDistance);
        }

        // Hits from afar push the warrior to close in more aggressively;
        // close-range hits push it toward evasion.
        if (attackerDist > 5.0) {
            // Any distance of 5 or less, including whatever the caller passes for environmental
            // hits, takes the evasion branch instead.
            aggression = Mth.clamp(aggression + learningRate * 0.1F, 0.0F, 1.0F);
            // The range floor of 1.6 keeps repeated long-range hits from driving spacing to zero.
            preferredRange = (float) Mth.clamp(preferredRange - learningRate * 0.4F, 1.6, 16.0);
        } else {
            evasionBias = Mth.clamp(evasionBias + learningRate * 0.08F, 0.0F, 1.0F);
        }

        lastHitGameTime = gameTime;

        // The multiplier returned is the fraction of damage that still gets through.
        return 1.0F - p.resistance;
    }

    /**
     * Called when the warrior lands a hit. Learns optimal engagement parameters
     * from what worked.
     */
    public void onDealtDamage(float amount, double target_distance) {
        // Each landed hit adds a quarter of its damage as XP and pulls preferredRange toward the
        // target's distance. Example: range 2.5, distance 6.5, rate 0.15 gives 2.65.
        combatXp += amount * 0.25;
        // Reinforce current tactics (they land hits).
        preferredRange = (float) (preferredRange + learningRate * 0.25F * (target_distance - preferredRange));
        preferredRange = (float) Mth.clamp(preferredRange, 1.6, 16.0);
        aggression = Mth.clamp(aggression + learningRate * 0.04F, 0.0F, 1.0F);
    }

    /** Called when the warrior kills an attacker. */
    public void onKilledAttacker(String attackerUuid) {
        // A kill always counts, whether or not this attacker was ever recorded. The aggression
        // step is fixed and not scaled by learningRate.
        killsAvenged++;
        combatXp += 25.0;
        aggression = Mth.clamp(aggression + 0.05F, 0.0F, 1.0F);
        if (attackerUuid != null) {
            // get rather than computeIfAbsent: killing something that never hit us adds no entry.
            AttackerProfile a = attackers.get(attackerUuid);
            if (a != null) a.timesWeKilled++;
        }
    }

    // ---- Difficulty scaling ----------------------------------------------

    /** Bonus damage from accumulated combat XP, capped at 6 */
    public float experienceDamageBonus() {
        // Example: 1500 XP gives ln(1501) * 0.6 ≈ 4.39. The cap of 6 is reached near 22,000 XP.
        return (float) Math.min(6.0, Math.log1p(combatXp) * 0.6); // soft-capped bonus damage
    }

    public float experienceHealthBonus() {
        // 1500 XP gives about 5.85; the cap of 10 needs roughly 268,000 XP.
        return (float) Math.min(10.0, Math.log1p(combatXp) * 0.8);
    }

    public double experienceSpeedBonus() {
        // 1500 XP gives about 0.022; the cap of 0.04 needs roughly 617,000 XP.
        return Math.min(0.04, Math.log1p(combatXp) * 0.003);
    }

    // ---- Queries ----------------------------------------------------------

    public float getResistance(ThreatType type) {
        return profiles.get(type).resistance;
    }

    public ThreatType mostFearedThreat() {
        // Starting at -1 means an untouched memory returns the first constant. Strict > keeps the
        // earlier constant on ties.
        ThreatType worst = ThreatType.MELEE_PHYSICAL;
        float worstDmg = -1.0F;
        for (Map.Entry<ThreatType, ThreatProfile> e : profiles.entrySet()) {
            if (e.getValue().totalDamage > worstDmg) {
                worstDmg = e.getValue().totalDamage;
                worst = e.getKey();
            }
        }
        return worst;
    }

    public float getAggression() { return aggression; }
    public float getEvasionBias() { return evasionBias; }
    public float getPreferredRange() { return preferredRange; }
    public double getCombatXp() { return combatXp; }
    public int getKillsAvenged() { return killsAvenged; }
    public long getLastHitGameTime() { return lastHitGameTime; }

    // ---- Tweaks -----------------------------------------------------------

    public void setLearningRate(float r) { this.learningRate = Mth.clamp(r, 0.0F, 1.0F); }
    public float getLearningRate() { return learningRate; }
    /**
     * Capped at 0.95 here, so at least 5% of damage always gets through when set via this setter.
     */
    public void setMaxResistance(float r) { this.maxResistance = Mth.clamp(r, 0.0F, 0.95F); }
    public float getMaxResistance() { return maxResistance; }

    public void setInitialAggression(float a) { this.aggression = Mth.clamp(a, 0.0F, 1.0F); }
    public void setInitialEvasion(float e) { this.evasionBias = Mth.clamp(e, 0.0F, 1.0F); }

    /** Adds combat XP directly; the total never drops below zero. */
    public void injectExperience(double xpAmount) {
        this.combatXp = Math.max(0.0, combatXp + xpAmount);
    }

    /**
     * learningRate and maxResistance are kept so config-applied tuning survives a reset.
     */
    public void reset() {
        profiles.values().forEach(ThreatProfile::reset);
        attackers.clear();
        aggression = 0.4F;
        evasionBias = 0.3F;
        preferredRange = 2.5F;
        combatXp = 0.0;
        killsAvenged = 0;
    }

    // ---- NBT (de)serialization -------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("aggression", aggression);
        tag.putFloat("evasionBias", evasionBias);
        tag.putFloat("preferredRange", preferredRange);
        tag.putDouble("combatXp", combatXp);
        tag.putInt("killsAvenged", killsAvenged);
        tag.putFloat("learningRate", learningRate);
        tag.putFloat("maxResistance", maxResistance);
        tag.putLong("lastHit", lastHitGameTime);

        // Threat types are stored by name, not ordinal, so reordering the enum keeps saves
        // readable.
        ListTag profileList = new ListTag();
        for (Map.Entry<ThreatType, ThreatProfile> e : profiles.entrySet()) {
            CompoundTag pt = new CompoundTag();
            pt.putString("type", e.getKey().name());
            pt.putFloat("resistance", e.getValue().resistance);
            pt.putInt("hits", e.getValue().hits);
            pt.putFloat("totalDamage", e.getValue().totalDamage);
            profileList.add(pt);
        }
        tag.put("profiles", profileList);

        ListTag attackerList = new ListTag();
        for (Map.Entry<String, AttackerProfile> e : attackers.entrySet()) {
            CompoundTag at = new CompoundTag();
            at.putString("uuid", e.getKey());
            at.putInt("timesHitUs", e.getValue().timesHitUs);
            at.putInt("timesWeKilled", e.getValue().timesWeKilled);
            at.putDouble("avgAttackDistance", e.getValue().avgAttackDistance);
            attackerList.add(at);
        }
        tag.put("attackers", attackerList);

        return tag;
    }

    public void load(CompoundTag tag) {
        // Missing keys read as zero here, unlike preferredRange which falls back to its initial
        // 2.5.
        aggression = tag.getFloat("aggression");
        evasionBias = tag.getFloat("evasionBias");
        preferredRange = tag.contains("preferredRange") ? tag.getFloat("preferredRange") : 2.5F;
        combatXp = tag.getDouble("combatXp");
        killsAvenged = tag.getInt("killsAvenged");
        // Absent knobs keep their current values, such as those set from config before load.
        if (tag.contains("learningRate")) learningRate = tag.getFloat("learningRate");
        if (tag.contains("maxResistance")) maxResistance = tag.getFloat("maxResistance");
        lastHitGameTime = tag.getLong("lastHit");

        // Cleared first so a type missing from the list ends up zeroed rather than keeping stale
        // data.
        for (ThreatType t : ThreatType.values()) profiles.get(t).reset();
        ListTag profileList = tag.getList("profiles", Tag.TAG_COMPOUND);
        for (int i = 0; i < profileList.size(); i++) {
            CompoundTag pt = profileList.getCompound(i);
            try {
                // valueOf throws IllegalArgumentException for names no longer in the enum; those
                // entries are skipped.
                ThreatType t = ThreatType.valueOf(pt.getString("type"));
                ThreatProfile p = profiles.get(t);
                p.resistance = pt.getFloat("resistance");
                p.hits = pt.getInt("hits");
                p.totalDamage = pt.getFloat("totalDamage");
            } catch (IllegalArgumentException ignored) {
                // ignore unknown threat types
            }
        }

        // Replaces, not merges, the attacker table.
        attackers.clear();
        ListTag attackerList = tag.getList("attackers", Tag.TAG_COMPOUND);
        for (int i = 0; i < attackerList.size(); i++) {
            CompoundTag at = attackerList.getCompound(i);
            AttackerProfile a = new AttackerProfile();
            a.timesHitUs = at.getInt("timesHitUs");
            a.timesWeKilled = at.getInt("timesWeKilled");
            a.avgAttackDistance = at.getDouble("avgAttackDistance");
            attackers.put(at.getString("uuid"), a);
        }
    }

    /** Copies learned state from another memory. */
    public void copyFrom(LearningMemory other) {
        // Round-trips through NBT, so only saved fields are copied and the two memories share no
        // mutable state.
        this.load(other.save());
    }
}
