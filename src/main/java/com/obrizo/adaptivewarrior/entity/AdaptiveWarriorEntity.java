/*
 * Defines a combat mob that learns from the damage it takes, grows stronger with experience,
 * carries a 27-slot backpack, eats food from it and equips better gear from it, and takes its
 * settings from commands, presets and a menu. Each hit on the server goes through hurt(), which
 * classifies the threat and feeds LearningMemory; the multiplier it returns scales the damage
 * taken. tick() periodically turns that memory into attribute modifiers and a synced level, and
 * also runs hunger and backpack use. Target goals pick targets through isValidTarget. The flags,
 * memory and backpack are written to and restored from NBT.
 */
package com.obrizo.adaptivewarrior.entity;

import com.obrizo.adaptivewarrior.ai.LearningMemory;
import com.obrizo.adaptivewarrior.ai.ThreatClassifier;
import com.obrizo.adaptivewarrior.ai.WarriorPreset;
import com.obrizo.adaptivewarrior.config.WarriorConfig;
import com.obrizo.adaptivewarrior.entity.ai.AdaptiveMeleeAttackGoal;
import com.obrizo.adaptivewarrior.entity.ai.AdaptiveStrafeGoal;
import com.obrizo.adaptivewarrior.entity.ai.FollowOwnerGoal;
import com.obrizo.adaptivewarrior.entity.ai.ForcedTargetGoal;
import com.obrizo.adaptivewarrior.entity.ai.RelentlessTargetGoal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Also acts as a Container by passing every slot operation to the backing SimpleContainer, so
 * menus and commands see the same backpack that eating and auto-equip use.
 */
public class AdaptiveWarriorEntity extends PathfinderMob implements Container {

    /**
     * Sets both the size of the backing container and what getContainerSize reports, so the two
     * stay equal.
     */
    public static final int INV_SIZE = 27;

    /**
     * Combat level shown to clients, written only by refreshLearnedStats from accumulated combat
     * experience.
     */
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.defineId(AdaptiveWarriorEntity.class, EntityDataSerializers.INT);
    /**
     * Synced rage flag; while true, refreshLearnedStats adds flat damage and speed bonuses.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.defineId(AdaptiveWarriorEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced name that findByName matches against; presets, the menu and loading set it together
     * with the custom name.
     */
    private static final EntityDataAccessor<String> DATA_DISPLAY_NAME =
            SynchedEntityData.defineId(AdaptiveWarriorEntity.class, EntityDataSerializers.STRING);

    // Command-driven state
    @Nullable
    private UUID ownerUuid;
    /**
     * These defaults apply to a newly created warrior; readAdditionalSaveData overwrites each of
     * them from the saved tag.
     */
    private boolean defendOwner = true;
    private boolean attackPlayers = true;
    private boolean attackMobs = true;
    private boolean relentless = true;
    private boolean invulnerableToOwner = false;
    private boolean attackOwner = false;
    private boolean gearWears = true;
    private boolean fieryAttacks = false;
    private boolean regenerates = false;
    private boolean glowToggle = false;
    /**
     * setBehaviorMode wraps any int into 0..2; the stroll goal checks for mode 1.
     */
    private int behaviorMode = 0; // 0..2; mode 1 stops random wandering
    /**
     * Ranges 0 to 20: eating starts at 14 or below, natural healing needs 18 or more, and
     * starvation damage applies at 0.
     */
    private float hunger = 20.0F;
    /**
     * Builds up from movement, fighting and healing; each full 4 points costs one point of hunger.
     */
    private float exhaustion = 0f;
    /**
     * Ticks to wait after eating before the next item can be eaten.
     */
    private int eatCooldown = 0;
    /**
     * Counts down to the next autoEquipBest pass.
     */
    private int equipCheckCooldown = 0;
    /**
     * Stored trimmed, or null when blank, through setForcedTargetName.
     */
    @Nullable private String forcedTargetName = null;
    /**
     * Set from outside; used up by the next melee hit that lands on a living target.
     */
    private boolean critReady = false;
    /**
     * Learned resistances, experience and attacker history; saved under "Memory" and the source of
     * the experience modifiers.
     */
    private final LearningMemory memory = new LearningMemory();
    private final SimpleContainer inventory = new SimpleContainer(INV_SIZE);

    /**
     * Fixed ids for the experience modifiers, so applyModifier can remove the previous value
     * before adding the new one instead of stacking them.
     */
    private static final ResourceLocation MOD_XP_HEALTH =
            ResourceLocation.fromNamespaceAndPath("adaptivewarrior", "xp_health");
    private static final ResourceLocation MOD_XP_DAMAGE =
            ResourceLocation.fromNamespaceAndPath("adaptivewarrior", "xp_damage");
    private static final ResourceLocation MOD_XP_SPEED =
            ResourceLocation.fromNamespaceAndPath("adaptivewarrior", "xp_speed");

    /**
     * hurt() sets this to zero so the stats are recomputed on the next tick instead of waiting for
     * the countdown.
     */
    private int statRefreshCooldown = 0;

    /**
     * Zero drop chances stop the vanilla equipment drop; dropCustomDeathLoot drops every slot
     * itself.
     */
    public AdaptiveWarriorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
        this.xpReward = 10;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.setDropChance(slot, 0.0f);
        }
    }

    /**
     * Base values only; presets, the menu and finalizeSpawn overwrite several of these bases, and
     * learned bonuses are added as modifiers on top.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 0.5D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 1.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    /**
     * Natural spawns succeed on one roll in forty; every other spawn reason passes without a roll.
     */
    public static boolean checkSpawnRules(EntityType<AdaptiveWarriorEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (reason == MobSpawnType.NATURAL) {
            return random.nextInt(40) == 0;
        }
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Level starts at 1, which matches the formula in refreshLearnedStats at zero experience.
        builder.define(DATA_LEVEL, 1);
        builder.define(DATA_ENRAGED, false);
        builder.define(DATA_DISPLAY_NAME, "Adaptive Warrior");
    }

    /**
     * Lower numbers have higher priority in both selectors, so forced and relentless targeting are
     * checked before retaliation, owner defence and the nearest-target scan.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new AdaptiveMeleeAttackGoal(this));
        this.goalSelector.addGoal(2, new AdaptiveStrafeGoal(this));
        this.goalSelector.addGoal(5, new FollowOwnerGoal(this));
        // Random wandering is blocked in behavior mode 1, while following and fighting still run.
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override public boolean canUse() {
                return AdaptiveWarriorEntity.this.getBehaviorMode() != 1 && super.canUse();
            }
        });
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(0, new ForcedTargetGoal(this));
        this.targetSelector.addGoal(1, new RelentlessTargetGoal(this));
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this) {
            // Retaliation, like hurt(), only takes an attacker that isValidTarget accepts.
            @Override public boolean canUse() { return super.canUse() && isValidTarget(mob.getLastHurtByMob()); }
        }.setAlertOthers());
        // While defendOwner is on, whoever last hurt the owner becomes the target if isValidTarget
        // accepts it. Each hurt of the owner is taken up once.
        this.targetSelector.addGoal(2, new TargetGoal(this, false) {
            // Game time of the last owner hurt already acted on; starts at 0.
            private int timestamp;
            { setFlags(EnumSet.of(Flag.TARGET)); }
            @Override public boolean canUse() {
                Player owner = ownerUuid == null ? null : level().getPlayerByUUID(ownerUuid);
                if (!defendOwner || owner == null || owner.getLastHurtByMobTimestamp() == timestamp
                        || owner.getLastHurtByMob() == null || !isValidTarget(owner.getLastHurtByMob())) return false;
                timestamp = owner.getLastHurtByMobTimestamp();
                targetMob = owner.getLastHurtByMob();
                return true;
            }
            @Override public void start() { mob.setTarget(targetMob); super.start(); }
        });
        // Scans for the nearest entity that isValidTarget accepts, on average every 10 ticks, and
        // only one it can see.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false,
                this::isValidTarget));
    }

    /**
     * The rules are checked in order. The warrior never targets itself. The owner is skipped
     * unless attackOwner is set. A player must pass both this warrior's flag and the server
     * config, and cannot be in creative or spectator mode. Enemy mobs depend on attackMobs. Any
     * other creature is rejected.
     */
    public boolean isValidTarget(LivingEntity entity) {
        if (entity == this) return false;
        if (!this.attackOwner && ownerUuid != null && entity.getUUID().equals(ownerUuid)) return false;
        if (entity instanceof Player player) {
            return attackPlayers && WarriorConfig.ALLOW_ATTACK_PLAYERS.get()
                    && !player.isCreative() && !player.isSpectator();
        }
        if (entity instanceof Enemy) {
            return attackMobs;
        }
        return false;
    }

    /**
     * On the server the hit is classified and, unless the immunity window would drop it, recorded
     * in memory. It is then scaled by the returned multiplier, can trigger rage and retargeting,
     * wears armor, and only then goes to the vanilla damage logic.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Runs on both sides, before any learning, so an owner's hits are dropped completely while
        // the flag is on; with no owner set, equals(null) is false and nothing is blocked.
        if (invulnerableToOwner && source.getEntity() != null
                && source.getEntity().getUUID().equals(ownerUuid)) return false;
        if (!this.level().isClientSide && amount > 0) {
            LearningMemory.ThreatType type = ThreatClassifier.classify(source);
            // A hit that the immunity window would make super.hurt ignore teaches nothing and wears
            // no armor.
            if (this.invulnerableTime > 10 && amount * (1.0F - memory.getResistance(type)) <= this.lastHurt) return false;
            String attackerUuid = source.getEntity() != null
                    ? source.getEntity().getStringUUID() : null;
            // A hit with no causing entity, such as falling, is recorded at distance 0 with a null
            // attacker id.
            double dist = source.getEntity() != null ? this.distanceTo(source.getEntity()) : 0;
            float multiplier = memory.onDamaged(type, amount, attackerUuid, dist,
                    this.level().getGameTime());
            amount *= multiplier;

            // Uses health after the scaled hit. For example, at max health 20 and current health
            // 14, a 5-damage hit leaves 9, which is at most 10, so rage turns on.
            if (this.getHealth() - amount <= this.getMaxHealth() * 0.5f) {
                this.setEnraged(true);
            }
            if (source.getEntity() instanceof LivingEntity living && isValidTarget(living)) {
                this.setTarget(living);
            }
            statRefreshCooldown = 0;
            // Armor wear uses the damage after the memory multiplier.
            if (gearWears) damageArmor(amount);
        }
        return super.hurt(source, amount);
    }

    /**
     * Swings the main hand, makes the normal attack, and adds the crit bonus, learning, fire and
     * weapon wear only when that attack lands on a living target on the server.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        swing(InteractionHand.MAIN_HAND);
        // Taken before the main hit, so the crit decision cannot be changed by what the main hit
        // does.
        boolean crit = critReady && target instanceof LivingEntity;
        boolean hit = super.doHurtTarget(target);
        if (hit && !this.level().isClientSide && target instanceof LivingEntity living) {
            if (crit) {
                // The bonus is a separate hit worth half the attack damage attribute. For example,
                // attack 8 adds a 4-damage hit. The main hit's immunity window is cleared first, or
                // the smaller bonus would be ignored.
                float bonus = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.5);
                living.invulnerableTime = 0;
                living.hurt(this.damageSources().mobAttack(this), bonus);
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.CRIT, living.getX(), living.getY() + living.getBbHeight() * 0.6,
                            living.getZ(), 8, 0.3, 0.3, 0.3, 0.2);
                }
                critReady = false;
            }
            // Memory is given the attack damage attribute and the distance, not the damage the
            // target actually took.
            memory.onDealtDamage((float) this.getAttributeValue(Attributes.ATTACK_DAMAGE),
                    this.distanceTo(target));
            if (fieryAttacks) {
                living.igniteForSeconds(5);
            }
            if (gearWears) damageWeapon();
        }
        return hit;
    }

    /**
     * Tells memory about the kill by UUID, then recomputes stats with a heal of up to 4 health.
     */
    @Override
    public boolean killedEntity(ServerLevel level, LivingEntity entity) {
        memory.onKilledAttacker(entity.getStringUUID());
        refreshLearnedStats(true);
        return super.killedEntity(level, entity);
    }

    private void damageWeapon() {
        ItemStack weapon = this.getMainHandItem();
        if (!weapon.isEmpty() && weapon.isDamageableItem()) {
            weapon.hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
        }
    }

    /**
     * Wear per armor piece is a quarter of the damage, rounded down, and at least 1. For example,
     * 10 damage costs each worn piece 2 durability and 3 damage costs 1. Empty and unbreakable
     * slots are skipped.
     */
    private void damageArmor(float incoming) {
        int armorDamage = Math.max(1, (int)(incoming / 4f));
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack piece = this.getItemBySlot(slot);
            if (!piece.isEmpty() && piece.isDamageableItem()) {
                piece.hurtAndBreak(armorDamage, this, slot);
            }
        }
    }

    /**
     * All upkeep runs on the server only. Stats refresh every 21 ticks, since the countdown is
     * reset to 20 and runs until it passes zero.
     */
    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide) {
            if (statRefreshCooldown-- <= 0) {
                statRefreshCooldown = 20;
                refreshLearnedStats(false);
            }
            // Rage ends only after there is no target and more than 200 game ticks have passed
            // since the last recorded hit.
            if (this.getTarget() == null && this.level().getGameTime() - memory.getLastHitGameTime() > 200) {
                this.setEnraged(false);
            }
            // Regeneration gives 1 health every 20 ticks, and only while there is no target.
            if (regenerates && this.getTarget() == null && this.tickCount % 20 == 0
                    && this.getHealth() < this.getMaxHealth()) {
                this.heal(1.0f);
            }
            // apply glow toggle
            if (this.isCurrentlyGlowing() != glowToggle) this.setGlowingTag(glowToggle);

            // Hunger, eating and gear
            tickHunger();
            tickInventoryUse();
        }
    }

    /**
     * Moving and having a target each add exhaustion every tick. Moving while fighting adds 0.007,
     * so one hunger point is used up about every 572 ticks.
     */
    private void tickHunger() {
        if (this.getDeltaMovement().horizontalDistanceSqr() > 0.01) exhaustion += 0.003f;
        if (this.getTarget() != null) exhaustion += 0.004f;
        if (exhaustion >= 4f) {
            exhaustion -= 4f;
            if (hunger > 0) hunger = Math.max(0f, hunger - 1f);
        }
        // This check runs once every 80 ticks. Healing costs 1.5 exhaustion. Starvation deals 1
        // damage through this class's hurt(), so memory and armor wear see it too, and it stops
        // once health is 2 or less.
        if (this.tickCount % 80 == 0) {
            if (hunger >= 18f && this.getHealth() < this.getMaxHealth()) {
                this.heal(1f); exhaustion += 1.5f;
            } else if (hunger <= 0f && this.getHealth() > 2f) {
                this.hurt(this.damageSources().starve(), 1f);
            }
        }
    }

    /**
     * Eats at most one item per call, taking the first food stack in slot order. For example,
     * hunger 14 plus nutrition 8 is capped at 20. The stack in the backpack is shrunk in place.
     */
    private void tickInventoryUse() {
        if (eatCooldown > 0) eatCooldown--;
        if (hunger <= 14f && eatCooldown == 0) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack s = inventory.getItem(i);
                if (!s.isEmpty() && s.has(DataComponents.FOOD)) {
                    FoodProperties food = s.get(DataComponents.FOOD);
                    hunger = Math.min(20f, hunger + (food != null ? food.nutrition() : 4));
                    s.shrink(1);
                    this.swing(InteractionHand.MAIN_HAND);
                    if (this.level() instanceof ServerLevel sl) {
                        sl.playSound(null, this.blockPosition(), SoundEvents.GENERIC_EAT,
                                this.getSoundSource(), 0.6f, 1.0f);
                    }
                    eatCooldown = 40;
                    break;
                }
            }
        }
        // Same countdown pattern as the stat refresh: gear is checked every 41 ticks.
        if (equipCheckCooldown-- <= 0) {
            equipCheckCooldown = 40;
            autoEquipBest();
        }
    }

    /**
     * The weapon in hand is replaced only by an inventory item that scores higher than it. The old
     * weapon, even an empty stack, goes into the freed slot. Armor only fills empty armor slots
     * and never replaces armor already worn.
     */
    private void autoEquipBest() {
        int bestSlot = -1; double bestAtk = weaponScore(this.getMainHandItem());
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            double s = weaponScore(inventory.getItem(i));
            if (s > bestAtk) { bestAtk = s; bestSlot = i; }
        }
        if (bestSlot >= 0) {
            // Copies are taken before the swap so the equipped stack and the stack placed in the
            // backpack are separate objects.
            ItemStack newWeapon = inventory.getItem(bestSlot).copy();
            ItemStack old = this.getMainHandItem().copy();
            this.setItemSlot(EquipmentSlot.MAINHAND, newWeapon);
            inventory.setItem(bestSlot, old);
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (s.isEmpty()) continue;
            EquipmentSlot eq = this.getEquipmentSlotForItem(s);
            if (eq.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            if (this.getItemBySlot(eq).isEmpty()) {
                this.setItemSlot(eq, s.copy());
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Swords score 5 and axes 4, each plus their tier's damage bonus, so a sword beats an axe of
     * the same tier by 1. Other items score 0, so they are never picked as an upgrade.
     */
    private double weaponScore(ItemStack s) {
        if (s.isEmpty()) return 0;
        if (s.getItem() instanceof SwordItem sw) return 5f + sw.getTier().getAttackDamageBonus();
        if (s.getItem() instanceof AxeItem ax) return 4f + ax.getTier().getAttackDamageBonus();
        return 0;
    }

    public float getHunger() { return hunger; }
    /**
     * Clamps the value into 0..20.
     */
    public void setHunger(float h) { this.hunger = Math.max(0f, Math.min(20f, h)); }

    /**
     * Deals the larger of 1000 or ten times the target's max health as a normal mob attack, on the
     * server only; damage reductions still apply through hurt.
     */
    public void killTarget() {
        LivingEntity t = this.getTarget();
        if (t != null && t.isAlive() && this.level() instanceof ServerLevel) {
            this.swing(InteractionHand.MAIN_HAND);
            t.hurt(this.damageSources().mobAttack(this), Math.max(1000f, t.getMaxHealth() * 10f));
        }
    }

    public void recallTo(double x, double y, double z) {
        // Navigation is stopped first so the warrior does not keep walking the old path after the
        // teleport.
        this.getNavigation().stop();
        this.teleportTo(x, y, z);
    }

    /**
     * Rebuilds the three experience modifiers from memory, adding rage bonuses of 3 damage and
     * 0.04 speed. The level is 1 plus 1.2 times log(1 + xp), rounded down: xp 0 gives level 1, and
     * xp 10 gives 1 + 2 = 3. Health is then capped because max health may have dropped.
     */
    public void refreshLearnedStats(boolean healOnGrow) {
        applyModifier(Attributes.MAX_HEALTH, MOD_XP_HEALTH, memory.experienceHealthBonus());
        applyModifier(Attributes.ATTACK_DAMAGE, MOD_XP_DAMAGE,
                memory.experienceDamageBonus() + (this.isEnraged() ? 3.0F : 0.0F));
        applyModifier(Attributes.MOVEMENT_SPEED, MOD_XP_SPEED,
                memory.experienceSpeedBonus() + (this.isEnraged() ? 0.04 : 0.0));
        int level = 1 + (int)(Math.log1p(memory.getCombatXp()) * 1.2);
        this.entityData.set(DATA_LEVEL, level);
        if (healOnGrow) this.setHealth(Math.min(this.getMaxHealth(), this.getHealth() + 4f));
        if (this.getHealth() > this.getMaxHealth()) this.setHealth(this.getMaxHealth());
    }

    /**
     * Removing by id before adding makes repeated calls replace the modifier instead of stacking
     * it; a value of 0 leaves no modifier at all.
     */
    private void applyModifier(Holder<Attribute> attr, ResourceLocation id, double value) {
        AttributeInstance instance = this.getAttribute(attr);
        if (instance == null) return;
        instance.removeModifier(id);
        if (value != 0) {
            instance.addPermanentModifier(new AttributeModifier(id, value,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** Applies a preset's base stats, gear and name, resetting the learned memory. */
    public void applyPreset(WarriorPreset preset) {
        // The preset fills a fresh Stats object. Memory is reset and then given the preset's
        // tuning and starting experience, so the refreshLearnedStats call below builds modifiers
        // from them, and health is then filled to the new maximum.
        WarriorPreset.Stats s = new WarriorPreset.Stats();
        preset.apply(s);
        setBaseAttribute(Attributes.MAX_HEALTH, s.maxHealth);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, s.speed);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, s.attackDamage);
        setBaseAttribute(Attributes.ARMOR, s.armor);
        setBaseAttribute(Attributes.KNOCKBACK_RESISTANCE, s.kbResist);

        memory.reset();
        memory.setInitialAggression(s.aggression);
        memory.setInitialEvasion(s.evasion);
        memory.setLearningRate(s.learningRate);
        memory.setMaxResistance(s.maxResistance);
        memory.injectExperience(s.injectXp);

        for (Map.Entry<EquipmentSlot, ItemStack> e : s.gear.entrySet()) {
            this.setItemSlot(e.getKey(), e.getValue());
        }
        this.entityData.set(DATA_DISPLAY_NAME, preset.displayName);
        this.setCustomName(Component.literal(preset.displayName));
        this.setCustomNameVisible(true);
        refreshLearnedStats(false);
        this.setHealth(this.getMaxHealth());
    }

    /**
     * Unlike applyPreset, this keeps learned memory and gear, does not set evasion or experience,
     * and only caps health instead of refilling it.
     */
    public void configureFromMenu(float maxHealth, double speed, double attackDamage, double armor,
                                  double knockbackResist, float aggression, boolean relentless,
                                  boolean attackPlayers, boolean attackMobs, boolean defendOwner,
                                  float learningRate, float maxResistance, String displayName) {
        setBaseAttribute(Attributes.MAX_HEALTH, maxHealth);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, speed);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, attackDamage);
        setBaseAttribute(Attributes.ARMOR, armor);
        setBaseAttribute(Attributes.KNOCKBACK_RESISTANCE, knockbackResist);
        memory.setInitialAggression(aggression);
        memory.setLearningRate(learningRate);
        memory.setMaxResistance(maxResistance);
        this.relentless = relentless;
        this.attackPlayers = attackPlayers;
        this.attackMobs = attackMobs;
        this.defendOwner = defendOwner;
        this.entityData.set(DATA_DISPLAY_NAME, displayName);
        this.setCustomName(Component.literal(displayName));
        this.setCustomNameVisible(true);
        refreshLearnedStats(false);
        if (this.getHealth() > this.getMaxHealth()) this.setHealth(this.getMaxHealth());
    }

    /**
     * Silently skips an attribute this entity does not have.
     */
    private void setBaseAttribute(Holder<Attribute> attr, double value) {
        AttributeInstance i = this.getAttribute(attr);
        if (i != null) i.setBaseValue(value);
    }

    /**
     * Returns the same container the Container methods, eating and auto-equip use, so changes
     * through it are shared.
     */
    public SimpleContainer getInventory() { return inventory; }

    // ===== Static helpers for commands =====

    public static List<AdaptiveWarriorEntity> allIn(ServerLevel level) {
        // Scans every entity in the level, keeping only living warriors.
        List<AdaptiveWarriorEntity> out = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof AdaptiveWarriorEntity w && w.isAlive()) out.add(w);
        }
        return out;
    }

    @Nullable
    public static AdaptiveWarriorEntity findByName(ServerLevel level, String name) {
        // The match is case-insensitive on the synced display name; when names repeat, the first
        // one in allIn order wins.
        for (AdaptiveWarriorEntity w : allIn(level)) {
            if (w.getDisplayNameString().equalsIgnoreCase(name)) return w;
        }
        return null;
    }

    // ===== Container implementation =====

    @Override public int getContainerSize() { return INV_SIZE; }
    @Override public boolean isEmpty() { return inventory.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
    @Override public void setChanged() { inventory.setChanged(); }
    /**
     * A menu stays open only while the warrior lives and the player is within 12 blocks.
     */
    @Override public boolean stillValid(Player player) { return this.isAlive() && this.distanceTo(player) < 12; }
    @Override public void clearContent() { inventory.clearContent(); }

    // ===== Accessors =====

    public LearningMemory getMemory() { return memory; }
    public boolean isRelentless() { return relentless; }
    public boolean isDefendOwner() { return defendOwner; }
    @Nullable public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(@Nullable UUID uuid) { this.ownerUuid = uuid; }
    public void setInvulnerableToOwner(boolean v) { this.invulnerableToOwner = v; }
    public boolean isInvulnerableToOwner() { return invulnerableToOwner; }
    public void setGearWears(boolean v) { this.gearWears = v; }
    public boolean isGearWears() { return gearWears; }
    public void setAttackOwner(boolean v) { this.attackOwner = v; }
    public boolean isAttackOwner() { return attackOwner; }
    public void setFieryAttacks(boolean v) { this.fieryAttacks = v; }
    public boolean isFieryAttacks() { return fieryAttacks; }
    public void setRegenerates(boolean v) { this.regenerates = v; }
    public boolean isRegenerates() { return regenerates; }
    public void setGlowToggle(boolean v) { this.glowToggle = v; }
    public boolean isGlowToggle() { return glowToggle; }
    /**
     * Wraps negative values too, for example -1 becomes 2 and 4 becomes 1.
     */
    public void setBehaviorMode(int m) { this.behaviorMode = ((m % 3) + 3) % 3; }
    public int getBehaviorMode() { return behaviorMode; }
    public void setCritReady(boolean v) { this.critReady = v; }
    public boolean isCritReady() { return critReady; }
    @Nullable public String getForcedTargetName() { return forcedTargetName; }
    public void setForcedTargetName(@Nullable String n) {
        this.forcedTargetName = (n == null || n.isBlank()) ? null : n.trim();
    }
    public boolean isEnraged() { return this.entityData.get(DATA_ENRAGED); }
    public void setEnraged(boolean enraged) {
        // Writes the synced value only when it actually changes.
        if (this.entityData.get(DATA_ENRAGED) != enraged) this.entityData.set(DATA_ENRAGED, enraged);
    }
    public int getWarriorLevel() { return this.entityData.get(DATA_LEVEL); }
    public String getDisplayNameString() { return this.entityData.get(DATA_DISPLAY_NAME); }
    public boolean canAttackPlayers() { return attackPlayers; }
    public boolean canAttackMobs() { return attackMobs; }

    /**
     * Drops the whole backpack, then every equipped slot, clearing each one so nothing can be
     * dropped twice; vanilla equipment drops are already turned off by the zero drop chances.
     */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) this.spawnAtLocation(s);
        }
        inventory.clearContent();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack piece = this.getItemBySlot(slot);
            if (!piece.isEmpty()) {
                this.spawnAtLocation(piece);
                this.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Uses the player hurt and death sounds; returning null for the ambient sound means the
     * warrior makes no idle noise.
     */
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PLAYER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PLAYER_DEATH; }
    @Override protected SoundEvent getAmbientSound() { return null; }
    /**
     * Returns true whatever the persistence flag says, so the warrior is never despawned for
     * distance.
     */
    public boolean isPersistenceRequired() { return true; }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        // Takes the server config's defaults, then fills health to the new maximum before vanilla
        // spawn setup runs.
        setBaseAttribute(Attributes.MAX_HEALTH, WarriorConfig.DEFAULT_HEALTH.get());
        setBaseAttribute(Attributes.ATTACK_DAMAGE, WarriorConfig.DEFAULT_DAMAGE.get());
        // The config holds these as doubles, and memory takes floats.
        memory.setLearningRate(WarriorConfig.DEFAULT_LEARNING_RATE.get().floatValue());
        memory.setMaxResistance(WarriorConfig.DEFAULT_MAX_RESISTANCE.get().floatValue());
        this.setHealth(this.getMaxHealth());
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /**
     * Backpack slots are saved as a list of compounds, each holding its slot index as a byte and
     * the item. Empty slots are left out.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Memory", memory.save());
        tag.putBoolean("DefendOwner", defendOwner);
        tag.putBoolean("AttackPlayers", attackPlayers);
        tag.putBoolean("AttackMobs", attackMobs);
        tag.putBoolean("Relentless", relentless);
        tag.putBoolean("InvulnToOwner", invulnerableToOwner);
        tag.putBoolean("AttackOwner", attackOwner);
        tag.putBoolean("Fiery", fieryAttacks);
        tag.putBoolean("Regen", regenerates);
        tag.putBoolean("Glow", glowToggle);
        tag.putInt("BehaviorMode", behaviorMode);
        tag.putFloat("Hunger", hunger);
        tag.putBoolean("GearWears", gearWears);
        if (forcedTargetName != null) tag.putString("ForcedTarget", forcedTargetName);
        tag.putString("DisplayName", getDisplayNameString());
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
        ListTag invTag = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                slotTag.put("Item", s.save(this.registryAccess()));
                invTag.add(slotTag);
            }
        }
        tag.put("Backpack", invTag);
    }

    /**
     * Missing boolean keys read as false, while Hunger and GearWears keep their current values
     * when absent. The backpack is cleared before loading so saved slots replace it.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Memory")) memory.load(tag.getCompound("Memory"));
        defendOwner = tag.getBoolean("DefendOwner");
        attackPlayers = tag.getBoolean("AttackPlayers");
        attackMobs = tag.getBoolean("AttackMobs");
        relentless = tag.getBoolean("Relentless");
        invulnerableToOwner = tag.getBoolean("InvulnToOwner");
        attackOwner = tag.getBoolean("AttackOwner");
        fieryAttacks = tag.getBoolean("Fiery");
        regenerates = tag.getBoolean("Regen");
        glowToggle = tag.getBoolean("Glow");
        behaviorMode = tag.getInt("BehaviorMode");
        if (tag.contains("Hunger")) hunger = tag.getFloat("Hunger");
        if (tag.contains("GearWears")) gearWears = tag.getBoolean("GearWears");
        forcedTargetName = tag.contains("ForcedTarget") ? tag.getString("ForcedTarget") : null;
        if (tag.contains("DisplayName")) {
            this.entityData.set(DATA_DISPLAY_NAME, tag.getString("DisplayName"));
            this.setCustomName(Component.literal(tag.getString("DisplayName")));
            this.setCustomNameVisible(true);
        }
        if (tag.hasUUID("Owner")) ownerUuid = tag.getUUID("Owner");
        inventory.clearContent();
        // Only compound entries are returned.
        ListTag invTag = tag.getList("Backpack", Tag.TAG_COMPOUND);
        for (int i = 0; i < invTag.size(); i++) {
            CompoundTag slotTag = invTag.getCompound(i);
            // The byte is masked to read as 0..255; any index at or above the container size is
            // skipped.
            int slot = slotTag.getByte("Slot") & 0xFF;
            if (slot < inventory.getContainerSize()) {
                ItemStack.parse(this.registryAccess(), slotTag.getCompound("Item"))
                        .ifPresent(stack -> inventory.setItem(slot, stack));
            }
        }
        // Rebuilds modifiers and the synced level from the loaded memory.
        refreshLearnedStats(false);
    }
}
