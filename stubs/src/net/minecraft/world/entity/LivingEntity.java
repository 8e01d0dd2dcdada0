// Stand-in for Minecraft's living entity: attributes, health, armour, equipment, hurt and death, walking physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected boolean dead;
    public int deathTime;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Entity lastHurtMob;
    protected int lastHurtByPlayerTime;
    protected int noActionTime;
    protected float lastHurt;
    public float xxa, zza;
    private float speed;
    public int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        supplier.bases().forEach((a, base) -> attributes.put(a, new AttributeInstance(a, base)));
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0F); }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.get(a); }
    public double getAttributeValue(Holder<Attribute> a) { return present(a).getValue(); }
    public double getAttributeBaseValue(Holder<Attribute> a) { return present(a).getBaseValue(); }
    private AttributeInstance present(Holder<Attribute> a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value().id());
        return i;
    }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float h) { entityData.set(DATA_HEALTH_ID, Mth.clamp(h, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = tickCount; }
    public void setLastHurtMob(Entity e) { lastHurtMob = e; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof Equipable e ? e.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    /** The armour attribute plus the defense of each armour piece worn. */
    public int getArmorValue() {
        double armor = getAttributeValue(Attributes.ARMOR);
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && getItemBySlot(slot).getItem() instanceof ArmorItem a) armor += a.getDefense();
        return (int) armor;
    }

    /**
     * Only liveness is checked here; Minecraft also refuses player targets on peaceful difficulty,
     * and it does not treat invulnerable or spectating entities as enemies.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    public boolean canBeSeenAsEnemy() { return isAlive(); }
    /**
     * Here the swing counter starts at 6 and counts down, and the hand is ignored. In Minecraft,
     * swing sets a swinging flag and the hand, runs the counter up from -1 over the swing's
     * duration, and sends the animation to clients.
     */
    public void swing(InteractionHand hand) { swingTime = 6; }
    public void setSpeed(float s) { speed = s; }
    public float getSpeed() { return speed; }
    public void setZza(float f) { zza = f; }
    public void setXxa(float f) { xxa = f; }
    public int getNoActionTime() { return noActionTime; }

    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    /** Armour reduces the damage (vanilla's formula) unless the source bypasses armour; at 0 health it dies. */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || level().isClientSide) return false;
        noActionTime = 0;
        float damage = Math.max(0, amount);
        // Within the first 10 of 20 immunity ticks only the excess over the last hit lands.
        if (invulnerableTime > 10) {
            if (damage <= lastHurt) return false;
            damage -= lastHurt;
            lastHurt += damage;
        } else {
            lastHurt = damage;
            invulnerableTime = 20;
        }
        // Only armour reduces the damage here. Minecraft also applies the resistance effect,
        // protection enchantments and absorption hearts, and it wears down the armour that took
        // the hit.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float absorbed = Mth.clamp(armor - damage / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
            damage *= 1.0F - absorbed / 25.0F;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (source.getEntity() instanceof Player) lastHurtByPlayerTime = 100;
        setHealth(getHealth() - damage);
        if (level() instanceof ServerLevel sl) sl.playSound(null, blockPosition(), isDeadOrDying() ? getDeathSound() : getHurtSound(source), getSoundSource(), 1.0F, 1.0F);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Once only: the killer is told, then the loot drops; the body is removed 20 ticks later. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel sl) {
            Entity killer = source.getEntity();
            // Only the custom death loot drops here. Minecraft also rolls the type's loot table,
            // drops experience and awards the killer's score at this point.
            if (!(killer instanceof LivingEntity k) || k.killedEntity(sl, this)) dropCustomDeathLoot(sl, source, lastHurtByPlayerTime > 0);
        }
    }

    public boolean killedEntity(ServerLevel level, LivingEntity entity) { return true; }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    /**
     * The body is removed on the client as well here; in Minecraft only the server removes it,
     * after it sends the death event.
     */
    protected void tickDeath() { if (++deathTime >= 20) remove(RemovalReason.KILLED); }

    @Override public void baseTick() {
        super.baseTick();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) setLastHurtByMob(null);
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (swingTime > 0) swingTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
    }

    @Override public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (isDeadOrDying()) xxa = zza = 0;
        else if (!level().isClientSide) serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    /** Walking input turned by the body's yaw; ground friction 0.546, air 0.91, gravity 0.08. */
    protected void travel() {
        float input = (float) Math.sqrt(xxa * xxa + zza * zza);
        if (input > 1.0E-4F) {
            float scale = (onGround() ? speed : 0.02F) / Math.max(1.0F, input);
            double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
            setDeltaMovement(getDeltaMovement().add((xxa * cos - zza * sin) * scale, 0, (zza * cos + xxa * sin) * scale));
        }
        // Friction is fixed here. In Minecraft it comes from the block underfoot (0.6 × 0.91 for
        // most blocks, more on ice or slime), and water, lava, climbing and levitation move the
        // entity in other ways.
        float friction = onGround() ? 0.546F : 0.91F;
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, (v.y - 0.08) * 0.98, v.z * friction);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putInt("DeathTime", deathTime);
        ListTag list = new ListTag();
        for (AttributeInstance i : attributes.values()) {
            CompoundTag a = new CompoundTag();
            a.putString("id", i.getAttribute().value().id());
            a.putDouble("base", i.getBaseValue());
            ListTag mods = new ListTag();
            for (AttributeModifier m : i.getModifiers()) {
                CompoundTag mt = new CompoundTag();
                mt.putString("id", m.id().toString());
                mt.putDouble("amount", m.amount());
                mt.putString("operation", m.operation().name());
                mods.add(mt);
            }
            a.put("modifiers", mods);
            list.add(a);
        }
        tag.put("attributes", list);
        ListTag items = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            items.add(s.isEmpty() ? new CompoundTag() : s.save(registryAccess()));
        }
        tag.put("Equipment", items);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag list = tag.getList("attributes", 10);
        for (int n = 0; n < list.size(); n++) {
            CompoundTag a = list.getCompound(n);
            for (AttributeInstance i : attributes.values()) {
                if (!i.getAttribute().value().id().equals(a.getString("id"))) continue;
                i.setBaseValue(a.getDouble("base"));
                ListTag mods = a.getList("modifiers", 10);
                for (int k = 0; k < mods.size(); k++) {
                    CompoundTag mt = mods.getCompound(k);
                    ResourceLocation id = ResourceLocation.parse(mt.getString("id"));
                    i.removeModifier(id);
                    i.addPermanentModifier(new AttributeModifier(id, mt.getDouble("amount"), AttributeModifier.Operation.valueOf(mt.getString("operation"))));
                }
            }
        }
        ListTag items = tag.getList("Equipment", 10);
        for (EquipmentSlot slot : EquipmentSlot.values())
            setItemSlot(slot, ItemStack.parse(registryAccess(), items.getCompound(slot.ordinal())).orElse(ItemStack.EMPTY));
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        deathTime = tag.getInt("DeathTime");
    }
}
