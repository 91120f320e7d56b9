package me.renlero.PigLicense;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server as the README does, in a new folder, and types console lines. */
class PigLicenseTest {
	static final String LICENSED = "You are now licensed to ride pigs!";
	static final String NOT_LICENSED = "You are not licensed to ride pigs!";
	static final String OPERATOR = "join alice\njoin bob\nop bob";
	/**
	 * A player who holds only the license.buy node, without being operator.
	 */
	static final String BUYER = "join alice\nperm alice license.buy";

	@TempDir
	Path dir;

	String run(String... lines) throws Exception {
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "org.bukkit.craftbukkit.Main")
				.directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
		// Closing input ends the server's read loop, after which it disables the plug-in and
		// exits, so readAllBytes returns.
		server.getOutputStream().close();
		return new String(server.getInputStream().readAllBytes(), UTF_8);
	}

	static String msg(String player, String text) {
		return "[" + player + "] \u00a7c[PigLicense]\u00a77 " + text + "\n";
	}

	static String warn(String player, String text) {
		return "[" + player + "] \u00a7c " + text + "\n";
	}

	@Test
	void helpShowsOperatorsGiveTakeAndVersion() throws Exception {
		assertEquals(msg("bob", " Pig License Commands:") + "[bob] \u00a7c/pl buy\u00a77 - Buy a license to ride pigs.\n"
				+ "[bob] \u00a7c/pl give <player>\u00a77 - Give a license to a player.\n"
				+ "[bob] \u00a7c/pl take <player>\u00a77 - Take a license from a player.\n"
				+ "[bob] \u00a7c/pl version\u00a77 - Pig License version\n", run(OPERATOR, "bob /pl"));
	}

	@Test
	void buyTakesOneEmeraldAndGivesTheKit() throws Exception {
		// One emerald of the two is spent, and a click even on an unsaddled pig is then allowed.
		assertEquals(msg("alice", LICENSED) + "alice: EMERALD x1, SADDLE x1, CARROT_STICK x1\n"
				+ msg("alice", "You already bought a license") + "click allowed\n",
				run(BUYER, "give alice EMERALD 2", "alice /pl buy", "inv alice", "alice /pl buy", "click alice pig"));
		// Licences outlast a run here, so each run buys for another player.
		assertEquals(msg("bea", LICENSED) + "bea: SADDLE x1, CARROT_STICK x1\n",
				run("join bea", "perm bea license.buy", "give bea EMERALD", "bea /pl buy", "inv bea"));
	}

	@Test
	void buyIsRefusedWithoutPermissionEmeraldOrRoom() throws Exception {
		assertEquals(warn("alice", "You do not have permission to buy a license!"),
				run("join alice", "give alice EMERALD", "alice /pl buy"));
		// Holding a saddle but no emerald buys nothing, so the pig stays guarded.
		assertEquals(msg("alice", NOT_LICENSED) + "click cancelled\n",
				run(BUYER, "give alice SADDLE", "alice /pl buy", "click alice pig"));
		assertEquals(warn("alice", "You need at least 2 empty slots to buy a license"),
				run(BUYER, "give alice EMERALD\n".repeat(35) + "alice /pl buy")); // one slot free
	}

	@Test
	void giveLicensesTheTarget() throws Exception {
		// bob gets no confirmation for the first give, and the second give answers alice with the
		// repeat-purchase line instead of licensing her again.
		assertEquals(msg("alice", LICENSED) + "alice: SADDLE x1, CARROT_STICK x1\n"
				+ msg("alice", "You already bought a license"),
				run(OPERATOR, "bob /pl give alice", "inv alice", "bob /pl give alice"));
		assertEquals(warn("bob", "/pl give <player>") + msg("bob", "carol is not online!")
				+ warn("alice", "You do not have permission to give a license!"),
				run(OPERATOR, "bob /pl give", "bob /pl give carol", "alice /pl give bob"));
	}

	@Test
	void takeEndsTheLicence() throws Exception {
		// Taking tells only bob, not alice; a second take then finds alice unlicensed.
		assertEquals(msg("alice", LICENSED) + msg("bob", "alice lost his/her license") + msg("alice", NOT_LICENSED)
				+ "click cancelled\n" + msg("bob", "alice is not a licensed player!"),
				run(OPERATOR, "bob /pl give alice", "bob /pl take alice", "click alice pig", "bob /pl take alice"));
	}

	@Test
	void versionAnswersOperatorsOnly() throws Exception {
		assertEquals(msg("bob", "Pig License 1.0 created by Sam Rivers"),
				run(OPERATOR, "alice /pl version", "bob /pl version"));
	}

	@Test
	void everyPigIsGuarded() throws Exception {
		// Saddled or not, a pig click by an unlicensed player is cancelled with the warning; only
		// the cow goes through.
		assertEquals(msg("alice", NOT_LICENSED) + "click cancelled\n" + msg("alice", NOT_LICENSED)
				+ "click cancelled\nclick allowed\n",
				run("join alice", "click alice saddled-pig", "click alice pig", "click alice cow"));
	}

	@Test
	void licencesOutlastTheServer() throws Exception {
		// Its output is ignored; only the saved licence matters for the next run.
		run(OPERATOR, "bob /pl give alice");
		assertEquals("click allowed\n", run("join alice", "click alice pig"));
	}
}
