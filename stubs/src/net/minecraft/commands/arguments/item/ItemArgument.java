// Stand-in for Minecraft's item argument: an item id from the item registry ("minecraft:" when no namespace).
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ItemArgument implements ArgumentType<ItemInput> {
    private ItemArgument() {}

    public static ItemArgument item(CommandBuildContext context) { return new ItemArgument(); }
    public static <S> ItemInput getItem(CommandContext<S> context, String name) { return context.getArgument(name, ItemInput.class); }

    /**
     * Only an id is read here, while the game's item argument also parses bracketed components
     * after it.
     */
    @Override public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_:./-".indexOf(reader.peek()) >= 0) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || id.getPath().equals("air")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown item '" + text + "'", reader);
        }
        return new ItemInput(BuiltInRegistries.ITEM.get(id));
    }

    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet())
            if (!id.getPath().equals("air") && (id.toString().startsWith(typed) || id.getPath().startsWith(typed))) builder.suggest(id.toString());
        return builder.buildFuture();
    }
}
