// Stand-in for Minecraft's armour item: its slot and its defense points.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item implements Equipable {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense, Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
    }

    @Override public EquipmentSlot getEquipmentSlot() { return slot; }
    public int getDefense() { return defense; }
}
