/*
 * Pays a player money for killing another player and takes money from the victim, through the
 * economy and permission services that Vault provides. onEnable reads the two amounts from the
 * config, writing defaults of 50 and 25 when the keys are missing. It then looks up the Vault
 * services and stores them in static fields, and only after that registers this class as its own
 * listener for player deaths. onKill reads the amount fields on every death, while onCommand shows
 * them, reloads them or replaces them and saves the change back to the config.
 */
package io.melnerio.fejpenz;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Fejpenz extends JavaPlugin implements Listener {
    FileConfiguration config;
    Server server = getServer();
    ConsoleCommandSender consolesender = server.getConsoleSender();
    public static Economy econ = null;
    public static Permission perms = null;
    /**
     * Amount deposited to the killer on each player kill. The command handler can overwrite it at
     * runtime.
     */
    public int killer_add = 50;
    /**
     * Amount withdrawn from the victim, and also the minimum balance the victim must hold before
     * anything is taken.
     */
    public int killed_rem = 25;
    String prefix = ChatColor.GRAY + "[" + ChatColor.YELLOW + "KillChash" + ChatColor.GRAY + "]"+ ChatColor.YELLOW;
    /**
     * Fixed relative path that the reload subcommand reads. The other config calls go through
     * getConfig and saveConfig.
     */
    File conffile = new File("plugins" + File.separator + "KillCash" + File.separator + "config.yml");
    
    
    @Override
    public void onEnable(){
    	try{
    	this.config = getConfig();
        this.conffile.getParentFile().mkdirs();
        // Missing keys are filled in and saved, so the getInt reads below always find a value.
        if(!this.config.contains("killcash.killer.reward")){
        	this.config.set("killcash.killer.reward", 50);
        }
        if(!this.config.contains("killcash.killed.lose")){
        	this.config.set("killcash.killed.lose", 25);
        }
        saveConfig();
    	}catch(Exception e1){
    		e1.printStackTrace();
    	}
        // These reads run even if the block above threw. In that case an unset key reads as 0.
        killer_add = this.config.getInt("killcash.killer.reward");
        killed_rem = this.config.getInt("killcash.killed.lose");
    	// The event listener is registered only when an economy provider exists, so onKill never
    	// runs with econ still null.
    	if(!setupEconomy() ) {
            this.getLogger().info(String.format("%s was disabled due to no Vault dependency!", this.prefix));
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
    	setupPermissions();
		getServer().getPluginManager().registerEvents(this, this);
    	this.getLogger().info(killer_add + ", " + killed_rem);
		this.getLogger().info("Started!");
    }
    @Override
    public void onDisable(){
    	this.getLogger().info("Stopped!");
    }
    
    /**
     * Returns true only when the Vault plugin is loaded, an Economy service is registered and its
     * provider is non-null.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        if(econ != null){
        	return true;
        }else{
        	return false;
        }
    }
    private boolean setupPermissions(){
    	RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        if(perms != null){
        	return true;
        }else{
        	return false;
        }
    }
    /**
     * Runs on every player death but acts only when another player did the killing. Balances are
     * looked up by player name, which is why the deprecation warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onKill(final PlayerDeathEvent e){
    	String killed = e.getEntity().getName();
    	if(e.getEntity().getKiller() != null){
    		String killer = e.getEntity().getKiller().getName();
    		// The cast truncates, so a balance of 24.9 becomes 24. With killed_rem at 25, that
    		// victim loses nothing.
    		int killed_bal = (int) econ.getBalance(killed);
    		int killer_bal = (int) econ.getBalance(killer);
    		// The two conditions are complementary, so exactly one branch runs. In both branches
    		// the killer is paid killer_add, even when the victim could not pay.
    		if(killed_bal < killed_rem){
    			e.getEntity().sendMessage(String.format("%s You didn't lose anything, because you don't have any money.", prefix));
    			econ.depositPlayer(killer, killer_add);
    			e.getEntity().getKiller().sendMessage(String.format("%s You killed %s, so you got %d$.", prefix, killed, killer_add));
    		}
        	if(killed_bal >= killed_rem){
        		econ.withdrawPlayer(killed, killed_rem);
        		e.getEntity().sendMessage(String.format("%s %s killed you, so you lost %d$.", prefix, killer, killed_rem));
        		econ.depositPlayer(killer, killer_add);
        		e.getEntity().getKiller().sendMessage(String.format("%s You killed %s, so you got %d$.", prefix, killed, killer_add));
        	}
        	
        	this.getLogger().info(String.format("%s killed %s-t!", killer, killed));
    	}
    }
    /**
     * Handles each subcommand in its own independent if block. Any killcash call returns true,
     * even with unknown arguments; false is returned only for other command names.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
    	if(cmd.getName().equalsIgnoreCase("killcash")){
    		if(args.length == 0){
    				if(!(sender instanceof Player)){
    					sender.sendMessage(String.format("%s Only players!", prefix));
    					return true;
    				}else{
    					Player player = (Player) sender;
    					// Shows the sender's name, health and truncated balance, which confirms
    					// that both Vault services answer.
    					if(perms.has(player, "killcash.killcash")){
    					int balance = (int) econ.getBalance(player);
    					sender.sendMessage(String.format("%s The plugin successfully loaded!", prefix));
    					sender.sendMessage(String.format("%s Your Username: %s, Health: %s, Balance %d", prefix, player.getName(), player.getHealth(), balance));
    					sender.sendMessage(String.format("%s If the information above is correct, everything loaded correctly.", prefix));
    					}else{
    						sender.sendMessage(String.format("%s No permissions!", prefix));
    					}
    				}
    		}
    		if(args.length == 1 && args[0].equalsIgnoreCase("settings")){
    			if(!(sender instanceof Player)){
					sender.sendMessage(String.format("%s Only players!", prefix));
					return true;
				}else{
					Player player = (Player) sender;
					if(perms.has(player, "killcash.settings")){
						sender.sendMessage(String.format("%s Current Settings:", prefix));
						sender.sendMessage(String.format("%s You get %d$ for each kill.", prefix, killer_add));
						sender.sendMessage(String.format("%s You lose %d$ for each death.", prefix, killed_rem));
					}else{
						sender.sendMessage(String.format("%s No permissions!", prefix));
					}
				}
    		}
    		if(args.length == 1 && args[0].equalsIgnoreCase("help")){
    			sender.sendMessage(String.format("%s Usage: %s/killcash <settings | killer [int] | killed [int] | help | reload", prefix, ChatColor.RED));
    		}
    		// Unlike the other admin subcommands, this one does not require a player, because the
    		// permission check accepts any CommandSender.
    		if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
    			if(perms.has(sender, "killcash.reload")){
    				reloadConfig();
    				// The amounts are taken from the file at conffile rather than from the config
    				// reloadConfig just refreshed.
    				this.config = YamlConfiguration.loadConfiguration(this.conffile);
    				killer_add = this.config.getInt("killcash.killer.reward");
    				killed_rem = this.config.getInt("killcash.killed.lose");
        			sender.sendMessage(String.format("%s Reloaded %d, %d", prefix, killer_add, killed_rem));
    			}else{
    				sender.sendMessage(String.format("%s No permissions!", prefix));
    			}
    		}
    		// Sets the killer reward. The value is saved and then reloaded, so it persists across
    		// restarts.
    		if(args.length == 2 && args[0].equalsIgnoreCase("killer")){
    			if(!(sender instanceof Player)){
					sender.sendMessage(String.format("%s Only players!", prefix));
					return true;
				}else{
					Player player = (Player) sender;
					if(perms.has(player, "killcash.admin")){
		    			int killer_set = 50;
		    			try{
		    				// Both fields are assigned only after parsing succeeds. An argument
		    				// such as "abc" leaves killer_add unchanged and only sends the error
		    				// message.
		    				killer_set = Integer.parseInt(args[1]);
		    				killer_add = killer_set;
		    				getConfig().set("killcash.killer.reward", killer_add);
		    				saveConfig();
		    				reloadConfig();
		    				sender.sendMessage(String.format("%s %d, %d", prefix, killer_set, killer_add));
		    			}
		    			catch(NumberFormatException e){
		    				sender.sendMessage(String.format("%s Only numbers! (NumberFormatException @ Fejpenz.java:124)", prefix));
		    			}
					}else{
						sender.sendMessage(String.format("%s No permission!", prefix));
						return true;
					}
    			}
    		}
    		// Mirrors the killer branch but sets killed_rem and the killcash.killed.lose key.
    		if(args.length == 2 && args[0].equalsIgnoreCase("killed")){
    			if(!(sender instanceof Player)){
    				sender.sendMessage(String.format("%s Only players!", prefix));
    				return true;
    				}else{
    					Player player = (Player) sender;
    					if(perms.has(player, "killcash.admin")){
    		    			int killed_set = 25;
    		    			try{
    		    				// A non-numeric argument throws here, before killed_rem is
    		    				// touched.
    		    				killed_set = Integer.parseInt(args[1]);
    				    		killed_rem = killed_set;
    				    		getConfig().set("killcash.killed.lose", killed_rem);
    				    		saveConfig();
    				    		reloadConfig();
    				    		sender.sendMessage(String.format("%s %d, %d", prefix, killed_set, killed_rem));
    		    			}
    		    			catch(NumberFormatException e){
    		    				sender.sendMessage(String.format("%s Only numbers! (NumberFormatException @ Fejpenz.java:124)", prefix));
    		    			}
    					}else{
    						sender.sendMessage(String.format("%s No permissions!", prefix));
    						return true;
    		    			}
    				}
    		}
    			return true;
    		}
    	return false;
    	}
    }
