// Stand-in for Forge's EventBus (not Forge): calls the @SubscribeEvent methods of registered objects (static ones of
// a registered class) and the addListener consumers, by event type, in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(isClass ? null : target, e);
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot resolve the event type of " + consumer);
        listeners.add(new Listener(type, e -> consumer.accept((T) e)));
    }

    @Override
    public boolean post(Event event) {
        // Keeps calling listeners after one cancels the event, unlike Forge, which skips listeners
        // not marked to receive canceled events and also orders them by priority.
        for (Listener l : listeners) {
            if (l.type.isInstance(event)) l.call.accept(event);
        }
        return event.isCanceled();
    }
}
