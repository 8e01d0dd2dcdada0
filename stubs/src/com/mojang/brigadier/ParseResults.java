// Stand-in for Brigadier's parse results: the nodes matched with their ranges, the arguments, the command, the reader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    final S source;
    final List<Parsed<S>> nodes;
    final Map<String, Object> arguments;
    Command<S> command;
    final StringReader reader;
    /**
     * Always starts empty here, whereas Brigadier's ParseResults receives this map through its
     * constructor.
     */
    final Map<CommandNode<S>, CommandSyntaxException> exceptions = new HashMap<>();

    ParseResults(S source, List<Parsed<S>> nodes, Map<String, Object> arguments, Command<S> command, StringReader reader) {
        this.source = source;
        this.nodes = new ArrayList<>(nodes);
        this.arguments = new HashMap<>(arguments);
        this.command = command;
        this.reader = reader;
    }


    record Parsed<S>(CommandNode<S> node, int start, int end) {}
}
