// Stand-in for the Bukkit API, which no registry here serves: only what PigLicense calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Permission> permissions = new HashMap<>();
	private final Map<JavaPlugin, List<Listener>> listeners = new LinkedHashMap<>();

	public void addPermission(Permission permission) {
		permissions.put(permission.getName(), permission);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.computeIfAbsent(plugin, p -> new ArrayList<>()).add(listener);
	}

	/** Calls every registered @EventHandler method whose parameter takes the event. */
	public void callEvent(Object event) {
		for (List<Listener> registered : listeners.values()) {
			for (Listener listener : registered) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
							&& method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (IllegalAccessException | InvocationTargetException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.onEnable();
	}

	/** Disables the plug-in and drops the listeners it registered. */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		listeners.remove(plugin);
	}
}
