// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted once per game session to register payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    // A new event starts a new session: the previous session's registrations are dropped.
    public RegisterPayloadHandlersEvent() {
        PayloadRegistrar.clearRegistrations();
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
