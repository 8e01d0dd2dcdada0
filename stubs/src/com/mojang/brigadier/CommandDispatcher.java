// Stand-in for Brigadier's dispatcher: parses input against the command tree, executes it, and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Runs only the one parsed command. Unlike Brigadier, it follows no redirects or forks, calls
     * no result consumer, and returns the command's own result.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.reader.canRead()) {
            if (parse.exceptions.size() == 1) throw parse.exceptions.values().iterator().next();
            throw new CommandSyntaxException(parse.nodes.isEmpty() ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", parse.reader);
        }
        if (parse.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", parse.reader);
        return parse.command.run(new CommandContext<>(parse.source, parse.reader.getString(), parse.arguments));
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new ParseResults<>(source, List.of(), Map.of(), null, null));
    }

    /** Tries every relevant child; of the ways through, the one that reads all the input and has fewest errors wins. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> soFar) {
        List<ParseResults<S>> potentials = new ArrayList<>();
        ParseResults<S> failed = new ParseResults<>(soFar.source, soFar.nodes, soFar.arguments, soFar.command, original);
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.source)) continue;
            StringReader reader = new StringReader(original);
            ParseResults<S> context = new ParseResults<>(soFar.source, soFar.nodes, soFar.arguments, child.getCommand(), reader);
            int start = reader.getCursor();
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                if (value != null) context.arguments.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                failed.exceptions.put(child, e);
                continue;
            }
            context.nodes.add(new ParseResults.Parsed<>(child, start, reader.getCursor()));
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else potentials.add(context);
        }
        return potentials.stream().min(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.reader.canRead())
                .thenComparingInt(p -> p.exceptions.size())).orElse(failed);
    }

    /** Completes the word at the end of the input from the children of the last node before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.reader.getString();
        int cursor = input.length();
        CommandNode<S> parent = root;
        int start = 0;
        for (ParseResults.Parsed<S> p : parse.nodes) {
            if (p.end() >= cursor) break;
            parent = p.node();
            start = p.end() + 1;
        }
        CommandContext<S> context = new CommandContext<>(parse.source, input, parse.arguments);
        List<String> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren())
            if (child.canUse(parse.source)) all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, Math.min(start, cursor))).join().getList());
        return CompletableFuture.completedFuture(new Suggestions(start, all.stream().distinct().sorted().toList()));
    }
}
