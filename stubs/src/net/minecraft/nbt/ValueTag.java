// Stand-in for Minecraft's primitive NBT tags (byte, int, long, float, double, string, int array), one class for all.
package net.minecraft.nbt;

record ValueTag(byte getId, Object value) implements Tag {
    @Override public Tag copy() { return value instanceof int[] a ? new ValueTag(getId, a.clone()) : this; }
    boolean isNumeric() { return getId >= TAG_BYTE && getId <= TAG_DOUBLE; }
    Number number() { return (Number) value; }
    @Override public String toString() { return value instanceof int[] a ? java.util.Arrays.toString(a) : String.valueOf(value); }
}
