/*
 * Drives the plug-in end to end through StandInServer.main: run feeds console lines on System.in
 * and captures System.out, and each test checks that text and the values left in config.yml. clean
 * runs before every test, so state carries over only between two run calls in one test. The edit
 * field lets a test replace config.yml after the plug-in enables but before its first command.
 */
package io.melnerio.fejpenz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

import stubs.StandInServer;

public class FejpenzTest {
	/**
	 * Must match the folder and file the plug-in saves to, or saved reads the wrong file.
	 */
	File conffile = new File("plugins/KillCash/config.yml");
	String edit;

	@Before
	public void clean() {
		conffile.delete();
		// The file goes first because File.delete fails on a folder that is not empty.
		conffile.getParentFile().delete();
	}

	// edit, if set, is written to config.yml once the plug-in has started.
	String run(String args, String lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The server reads console input only after onEnable, so the first read is the earliest
		// point to swap the file in.
		System.setIn(new FilterInputStream(new ByteArrayInputStream(lines.getBytes())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (edit != null) {
					Files.writeString(conffile.toPath(), edit);
					edit = null;
				}
				return super.read(b, off, len);
			}
		});
		System.setOut(new PrintStream(buffer));
		try {
			// The args string becomes one argument; an empty one leaves Vault registered.
			StandInServer.main(new String[] { args });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	int saved(String path) {
		// A missing key or file gives 0 through getInt.
		return YamlConfiguration.loadConfiguration(conffile).getInt(path);
	}

	@Test
	public void startWithEmptyFolderWritesDefaultsAndStopDisables() throws Exception {
		conffile.getParentFile().mkdirs();
		// stop disables the plug-in, so Stopped! must follow Started! directly.
		String out = run("", "stop");
		assertTrue(out.contains("[KillCash] Started!\n[KillCash] Stopped!"));
		assertEquals(50, saved("killcash.killer.reward"));
		assertEquals(25, saved("killcash.killed.lose"));
	}

	@Test
	public void savedRewardSurvivesStart() throws Exception {
		conffile.getParentFile().mkdirs();
		Files.writeString(conffile.toPath(), "killcash: {killer: {reward: 70}}");
		assertTrue(run("", "").contains("70, 25"));
		assertEquals(70, saved("killcash.killer.reward"));
	}

	@Test
	public void withoutVaultDisables() throws Exception {
		String out = run("novault", "killcash");
		assertTrue(out.contains("was disabled due to no Vault dependency!"));
		assertTrue(out.endsWith("Unknown command\n"));
	}

	@Test
	public void killPaysKillerAndTakesPenalty() throws Exception {
		// Bob: 100 - 25 = 75.0; Al: 0 + 50 = 50.0.
		String out = run("", "give Bob 100\nkill Bob Al\nbalance Bob\nbalance Al");
		assertTrue(out.contains("[Bob] [KillChash] Al killed you, so you lost 25$."));
		assertTrue(out.contains("[Al] [KillChash] You killed Bob, so you got 50$."));
		assertTrue(out.contains("Bob: 75.0\nAl: 50.0"));
	}

	@Test
	public void victimBelowPenaltyKeepsAllAndKillerIsPaid() throws Exception {
		// 24.9 is below the penalty 25, so Bob keeps it all.
		String out = run("", "give Bob 24.9\nkill Bob Al\nbalance Bob\nbalance Al");
		assertTrue(out.contains("[Bob] [KillChash] You didn't lose anything"));
		assertTrue(out.contains("Bob: 24.9\nAl: 50.0"));
	}

	@Test
	public void deathWithoutKillerChangesNoBalance() throws Exception {
		assertTrue(run("", "give Bob 100\nkill Bob\nbalance Bob").contains("Started!\nBob: 100.0"));
	}

	@Test
	public void statusSettingsAndHelp() throws Exception {
		String out = run("", "op Al\ngive Al 9\nas Al killcash\nas Al killcash settings\nkillcash help");
		assertTrue(out.contains("[Al] [KillChash] Your Username: Al, Health: 20.0, Balance 9"));
		assertTrue(out.contains("You get 50$ for each kill.\n[Al] [KillChash] You lose 25$ for each death."));
		assertTrue(out.contains("Usage: /killcash <settings"));
	}

	@Test
	public void reloadReadsEditedFile() throws Exception {
		edit = "killcash: {killer: {reward: 70}, killed: {lose: 35}}";
		// Changing killer after reload must leave lose at 35 from the edited file.
		assertTrue(run("", "killcash reload\nop Al\nas Al killcash killer 60").contains("Reloaded 70, 35"));
		assertEquals(35, saved("killcash.killed.lose"));
	}

	@Test
	public void killerAndKilledAreUsedAndSaved() throws Exception {
		String out = run("", "op Al\nas Al killcash killer 60\nas Al killcash killed 30\ngive Bob 100\nkill Bob Al\nbalance Bob\nbalance Al\nkillcash reload");
		// Bob: 100 - 30 = 70.0; Al: 0 + 60 = 60.0.
		assertTrue(out.contains("Bob: 70.0\nAl: 60.0\n[KillChash] Reloaded 60, 30"));
		assertEquals(60, saved("killcash.killer.reward"));
		assertEquals(30, saved("killcash.killed.lose"));
	}

	@Test
	public void penaltySurvivesRestartAndReload() throws Exception {
		run("", "killcash reload\nop Al\nas Al killcash killed 30");
		// This run starts a new server on the file the first run saved.
		String out = run("", "op Al\nas Al killcash settings\nkillcash reload");
		assertTrue(out.contains("You lose 30$ for each death.\n[KillChash] Reloaded 50, 30"));
	}

	@Test
	public void refusals() throws Exception {
		// The console may not use killcash, Bob is not op, abc is no number.
		String out = run("", "killcash\nas Bob killcash settings\nop Al\nas Al killcash killer abc\nas Al killcash settings");
		assertTrue(out.contains("Started!\n[KillChash] Only players!\n[Bob] [KillChash] No permissions!"));
		assertTrue(out.contains("Only numbers!"));
		assertTrue(out.contains("You get 50$ for each kill."));
	}
}
