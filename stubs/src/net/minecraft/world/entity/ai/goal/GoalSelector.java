// Stand-in for Minecraft's goal selector: vanilla's priority and flag rules.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locked = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    /**
     * A full tick stops goals that can't go on, then starts each goal that can be used and whose flags are all
     * free or held by a lower-priority (higher number), interruptable goal, which it stops. Then running goals tick.
     */
    public void tick(boolean full) {
        if (full) {
            for (Wrapped w : goals) if (w.running && !w.goal.canContinueToUse()) w.stop();
            locked.values().removeIf(w -> !w.running);
            for (Wrapped w : goals) {
                if (w.running || !w.goal.getFlags().stream().allMatch(f -> {
                    Wrapped holder = locked.get(f);
                    return holder == null || holder.goal.isInterruptable() && w.priority < holder.priority;
                }) || !w.goal.canUse()) continue;
                for (Goal.Flag f : w.goal.getFlags()) {
                    Wrapped holder = locked.put(f, w);
                    if (holder != null && holder.running) holder.stop();
                }
                w.running = true;
                w.goal.start();
            }
        }
        for (Wrapped w : goals) if (w.running && (full || w.goal.requiresUpdateEveryTick())) w.goal.tick();
    }

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
        void stop() { running = false; goal.stop(); }
    }
}
