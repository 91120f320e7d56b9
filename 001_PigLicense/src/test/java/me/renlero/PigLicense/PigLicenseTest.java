package me.renlero.PigLicense;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server as the README does, in a new folder, and types console lines. */
class PigLicenseTest {
	static final String LICENSED = "You are now licensed to ride pigs!";
	static final String NOT_LICENSED = "You are not licensed to ride pigs!";
	static final String OPERATOR = "join alice\njoin bob\nop bob";
	/**
	 * Thirty-five single stacks each take their own slot, filling 35 of the 36 and leaving 1 free
	 * where 2 are needed.
	 */
	static final String FULL = "give alice EMERALD\n".repeat(35);

	@TempDir
	Path dir;

	Process start() throws Exception {
		// Standard error is discarded, so stack traces never reach the compared output.
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "org.bukkit.craftbukkit.Main")
				.directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	String run(String... lines) throws Exception {
		Process server = start();
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
		// Without closing, the server would keep waiting for input and readAllBytes would never
		// return.
		server.getOutputStream().close();
		return new String(server.getInputStream().readAllBytes(), UTF_8);
	}

	static String msg(String player, String text) {
		return "[" + player + "] \u00a7c[PigLicense]\u00a77 " + text + "\n";
	}

	static String warn(String player, String text) {
		// For plain red lines without the tag, such as usage hints and permission refusals.
		return "[" + player + "] \u00a7c " + text + "\n";
	}

	@Test
	void enableCreatesTheLicenceFile() throws Exception {
		Process server = start();
		// nobody never joined, so the server prints an error line, which can only come once the
		// plug-in is enabled and input is being read.
		server.getOutputStream().write("inv nobody\n".getBytes(UTF_8));
		// Flushing instead of closing keeps the server from disabling the plug-in before the
		// check.
		server.getOutputStream().flush();
		new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8)).readLine(); // enabled, reading input
		assertTrue(Files.isRegularFile(dir.resolve("plugins/PigLicense/licensed-players.txt")));
		server.destroy(); // before onDisable could write the file
		server.waitFor();
	}

	@Test
	void helpShowsGiveAndTakeToOperatorsOnly() throws Exception {
		String buy = "[alice] \u00a7c/pl buy\u00a77 - Buy a license to ride pigs.\n";
		assertEquals(msg("alice", " Pig License Commands:") + buy, run("join alice", "alice /pl"));
		assertEquals(msg("bob", " Pig License Commands:") + buy.replace("alice", "bob")
				+ "[bob] \u00a7c/pl give <player>\u00a77 - Give a license to a player.\n"
				+ "[bob] \u00a7c/pl take <player>\u00a77 - Take a license from a player.\n", run(OPERATOR, "bob /pl"));
	}

	@Test
	void buyTakesOneEmeraldAndGivesTheKit() throws Exception {
		// Two emeralds form one stack, so buying leaves EMERALD x1 beside the kit, and the second
		// buy is refused.
		assertEquals(msg("alice", LICENSED) + "alice: EMERALD x1, SADDLE x1, CARROT_STICK x1\n"
				+ msg("alice", "You already bought a license") + "click allowed\n",
				run("join alice", "perm alice license.buy", "give alice EMERALD 2", "alice /pl buy", "inv alice",
						"alice /pl buy", "click alice saddled-pig"));
		// Licences outlast a run here, so the second run buys for another player.
		assertEquals(msg("bea", LICENSED) + "bea: SADDLE x1, CARROT_STICK x1\n",
				run("join bea", "perm bea license.buy", "give bea EMERALD", "bea /pl buy", "inv bea"));
	}

	@Test
	void buyIsRefusedWithoutPermissionEmeraldOrRoom() throws Exception {
		assertEquals(warn("alice", "You do not have permission to buy a license!"),
				run("join alice", "give alice EMERALD", "alice /pl buy"));
		// A saddle instead of an emerald buys nothing, so the saddled pig stays guarded.
		assertEquals(msg("alice", NOT_LICENSED) + "click cancelled\n",
				run("join alice", "perm alice license.buy", "give alice SADDLE", "alice /pl buy", "click alice saddled-pig"));
		assertEquals(warn("alice", "You need at least 2 empty slots to buy a license"),
				run("join alice", "perm alice license.buy", FULL + "alice /pl buy"));
	}

	@Test
	void giveLicensesTheTargetOrOneself() throws Exception {
		// Giving to oneself sends only the licence line, with no confirmation to the giver.
		assertEquals(msg("alice", LICENSED) + msg("bob", "alice has been licensed!")
				+ "alice: SADDLE x1, CARROT_STICK x1\n" + msg("bob", LICENSED),
				run(OPERATOR, "bob /pl give alice", "inv alice", "bob /pl give bob"));
	}

	@Test
	void giveIsRefused() throws Exception {
		// Refusals in order: no name, an offline name, a non-operator, alice with one free slot,
		// then a repeat give to bob.
		assertEquals(warn("bob", "/pl give <player>") + msg("bob", "carol is not online!")
				+ warn("alice", "You do not have permission to give a license!")
				+ msg("bob", "alice needs to have at least 2 empty slots!") + msg("bob", LICENSED)
				+ msg("bob", "bob is already licensed!"),
				run(OPERATOR, "bob /pl give", "bob /pl give carol", "alice /pl give bob", FULL + "bob /pl give alice",
						"bob /pl give bob", "bob /pl give bob"));
	}

	@Test
	void takeEndsTheLicence() throws Exception {
		// Taking another's licence tells both players; taking one's own sends only the loss line.
		assertEquals(msg("alice", LICENSED) + msg("bob", "alice has been licensed!") + msg("bob", LICENSED)
				+ msg("bob", "alice lost his/her license") + msg("alice", "Your license has been taken!")
				+ msg("alice", NOT_LICENSED) + "click cancelled\n" + msg("bob", "Your license has been taken!"),
				run(OPERATOR, "bob /pl give alice", "bob /pl give bob", "bob /pl take alice", "click alice saddled-pig",
						"bob /pl take bob"));
		// Both licences were taken in the run above, so this run starts with alice unlicensed.
		assertEquals(msg("bob", "alice is not a licensed player!") + msg("bob", "carol is not online!")
				+ warn("bob", "/pl take <player>"),
				run(OPERATOR, "bob /pl take alice", "bob /pl take carol", "bob /pl take"));
	}

	@Test
	void versionAnswersOperatorsOnly() throws Exception {
		assertEquals(msg("bob", "Pig License 1.0 created by Sam Rivera"),
				run(OPERATOR, "alice /pl version", "bob /pl version"));
	}

	@Test
	void onlySaddledPigsAreGuarded() throws Exception {
		assertEquals(msg("alice", NOT_LICENSED) + "click cancelled\nclick allowed\nclick allowed\n",
				run("join alice", "click alice saddled-pig", "click alice pig", "click alice cow"));
	}

	@Test
	void licencesAreSavedAndLoadedAgain() throws Exception {
		// reload disables and enables the plug-in within one run, so the licence has to survive a
		// save and a load.
		assertTrue(run(OPERATOR, "bob /pl give alice", "reload", "click alice saddled-pig").endsWith("click allowed\n"));
		assertEquals("click allowed\n", run("join alice", "click alice saddled-pig")); // offline at the start
		assertEquals("alice\n", Files.readString(dir.resolve("plugins/PigLicense/licensed-players.txt")));
	}

	@Test
	void consoleCommandDoesNothing() throws Exception {
		assertEquals("alice: EMERALD x1\n", run("join alice", "give alice EMERALD", "/pl buy", "inv alice"));
		// A console sender is not a player: nothing is printed, the emerald stays and no name is
		// saved.
		assertEquals("", Files.readString(dir.resolve("plugins/PigLicense/licensed-players.txt")));
	}
}
