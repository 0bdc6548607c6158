// Stand-in for FML's FMLClientSetupEvent: client setup; queued work runs once the event is done.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        // The future completes before the task runs, unlike FML, whose future completes after it.
        return CompletableFuture.completedFuture(null);
    }

    /** The loader runs the queued work on the main thread after posting. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
    }
}
