// Stand-in for Minecraft's compound NBT tag; absent or mistyped keys read as zero, "", or empty, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, unlike the game's compound tag, which holds its tags in a HashMap
     * whose key order is not kept.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putByte(String key, byte v) { tags.put(key, new ValueTag(TAG_BYTE, v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { tags.put(key, new ValueTag(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new ValueTag(TAG_LONG, v)); }
    public void putFloat(String key, float v) { tags.put(key, new ValueTag(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { tags.put(key, new ValueTag(TAG_DOUBLE, v)); }
    public void putString(String key, String v) { tags.put(key, new ValueTag(TAG_STRING, v)); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new ValueTag(TAG_INT_ARRAY, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof ValueTag v && v.isNumeric());
    }

    private Number num(String key) { return tags.get(key) instanceof ValueTag v && v.isNumeric() ? v.number() : 0; }
    public byte getByte(String key) { return num(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public String getString(String key) { return tags.get(key) instanceof ValueTag v && v.getId() == TAG_STRING ? (String) v.value() : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public boolean hasUUID(String key) { return tags.get(key) instanceof ValueTag v && v.value() instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) {
        int[] a = (int[]) ((ValueTag) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /**
     * Prints Java's map form, {key=value, ...}, not the game's SNBT text, {key:value,...}.
     */
    @Override public String toString() { return tags.toString(); }
}
