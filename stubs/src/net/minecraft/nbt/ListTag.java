// Stand-in for Minecraft's list NBT tag; all elements share one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }
    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    @Override public boolean add(Tag t) {
        if (!isEmpty() && t.getId() != getElementType()) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + getElementType());
        return super.add(t);
    }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : this) l.add(t.copy());
        return l;
    }

    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * Unlike the game, any numeric tag counts here, and a negative index throws instead of giving
     * 0.
     */
    public double getDouble(int i) { return i < size() && get(i) instanceof ValueTag v && v.isNumeric() ? v.number().doubleValue() : 0; }
    public float getFloat(int i) { return (float) getDouble(i); }

    public static ListTag ofDoubles(double... values) {
        ListTag l = new ListTag();
        for (double d : values) l.add(new ValueTag(TAG_DOUBLE, d));
        return l;
    }
}
