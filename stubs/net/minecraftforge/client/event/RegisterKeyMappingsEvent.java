// Stand-in for Forge's RegisterKeyMappingsEvent (not Forge): a registered mapping is the one a key press clicks.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) { KeyMapping.MAP.put(mapping.key, mapping); }
}
