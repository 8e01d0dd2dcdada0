// Stand-in for Minecraft's mutable text component: its own text, then its siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    /**
     * Any formatting, even one that is not a color such as bold, replaces the stored color in this
     * stub; the game merges it into the style, so bold sets bold and keeps the color.
     */
    public MutableComponent withStyle(ChatFormatting f) { color = f; return this; }
    @Override public ChatFormatting getColor() { return color; }

    /** Translatable text fills "%s" and "%n$s" with its arguments, in order, as the game does. */
    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        if (text != null) sb.append(text);
        else {
            String pattern = Language.getOrDefault(key);
            int next = 0, i = 0;
            while (i < pattern.length()) {
                char c = pattern.charAt(i);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("%(?:(\\d+)\\$)?s").matcher(pattern).region(i, pattern.length());
                if (c == '%' && m.lookingAt()) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    Object a = index < args.length ? args[index] : "";
                    sb.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
                    i = m.end();
                } else {
                    sb.append(c);
                    i++;
                }
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
