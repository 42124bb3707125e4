// Stand-in for a Bukkit server: loads the plug-in named by plugin.yml and takes console lines from standard input.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements org.bukkit.Server, PluginManager, ServicesManager, ConsoleCommandSender, Economy {
	public static StandInServer current;
	public String pluginName;
	private Map<?, ?> commands;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Map<Method, Listener> handlers = new HashMap<>();
	private JavaPlugin plugin;
	private boolean enabled;

	public static void main(String[] args) throws Exception {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		Map<String, Object> description = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		StandInServer server = current = new StandInServer();
		server.pluginName = (String) description.get("name");
		server.commands = (Map<?, ?>) description.get("commands");
		if (!Arrays.asList(args).contains("novault")) {
			server.plugins.put("Vault", new Plugin() {
			});
			server.services.put(Economy.class, new RegisteredServiceProvider<Economy>(server));
			server.services.put(Permission.class, new RegisteredServiceProvider<Permission>(new Permission() {
			}));
		}
		server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		server.enabled = true;
		server.plugin.onEnable();
		for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
			try {
				server.run(line.split(" "));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.disablePlugin(server.plugin);
	}

	private void run(String[] words) throws Exception {
		switch (words[0]) {
		case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
		case "op" -> player(words[1]).op = true;
		case "give" -> depositPlayer(words[1], Double.parseDouble(words[2]));
		case "balance" -> System.out.println(words[1] + ": " + getBalance(words[1]));
		case "kill" -> {
			StandInPlayer victim = player(words[1]);
			victim.killer = words.length > 2 ? player(words[2]) : null;
			PlayerDeathEvent event = new PlayerDeathEvent(victim);
			// Handlers run in HashMap order without priorities, unlike Bukkit, which calls them by
			// priority.
			for (Method method : handlers.keySet()) {
				if (method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(handlers.get(method), event);
				}
			}
		}
		default -> dispatch(this, words);
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		if (enabled && commands.containsKey(words[0])) {
			// A false return is ignored and command permissions from plugin.yml are not checked;
			// Bukkit would send the usage and refuse senders lacking the permission.
			plugin.onCommand(sender, new Command(words[0]) {
			}, words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void disablePlugin(Plugin disabled) {
		// Any plug-in other than the loaded one is ignored here, while Bukkit disables whichever
		// plug-in it is given.
		if (disabled == plugin && enabled) {
			enabled = false;
			plugin.onDisable();
		}
	}

	public void registerEvents(Listener listener, Plugin owner) {
		// Only public methods are found; Bukkit also registers the listener class's own non-public
		// handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	public void sendMessage(String message) {
		System.out.println(message.replaceAll("\u00a7.", ""));
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public double getBalance(OfflinePlayer player) {
		return getBalance(player.getName());
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
		return new EconomyResponse();
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		return depositPlayer(playerName, -amount);
	}

	private static class StandInPlayer implements Player {
		private final String name;
		private boolean op;
		private Player killer;

		StandInPlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public double getHealth() {
			// Always 20 here, whereas a real player's health changes.
			return 20;
		}

		public Player getKiller() {
			return killer;
		}

		public void sendMessage(String message) {
			current.sendMessage("[" + name + "] " + message);
		}

		public boolean hasPermission(String node) {
			// Nodes that plugin.yml does not declare, here all, are op-only.
			return op;
		}
	}
}
