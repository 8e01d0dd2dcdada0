// Stand-in for NeoForge's payload context: who the payload is from (or for), and the main-thread queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Handlers already run on the game thread here, so the work runs at once; what it throws is not swallowed (the game drops the connection). */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
