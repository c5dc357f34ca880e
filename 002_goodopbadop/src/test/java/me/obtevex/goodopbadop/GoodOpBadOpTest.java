/*
 * Drives the plug-in through a Server built over target/classes in a temporary folder, pushing
 * lines through handle and checking the accumulated printout. Each test writes its config.yml
 * before start and finishes with stop. Op lists here are plain names, and the middle list is
 * General_Op_List while its permissions stay under Normal_Op_Permissions.
 */
package me.obtevex.goodopbadop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads the plug-in from target/classes through the stand-in server, as the console does */
public class GoodOpBadOpTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * These only need to parse with UUID.fromString; the lists in this file hold names, not these
	 * ids.
	 */
	private static final String ALICE = "0b5f3c2e-8a61-4c3e-9d1a-2f7e6b4a9c10";
	private static final String GINA = "5d2e7a10-3b4c-4f6e-8a9b-1c2d3e4f5a6b";
	private static final String OLAF = "9e8d7c6b-5a4f-4e3d-2c1b-0a9f8e7d6c5b";
	private static final String CARL = "3c4d5e6f-7a8b-4c9d-8e0f-1a2b3c4d5e6f";
	private static final String UNA = "7f6e5d4c-3b2a-4198-8776-655443322110";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Server start() throws Exception {
		return new Server(new File("target/classes"), folder.getRoot(), new PrintStream(out, true, "UTF-8"));
	}

	private String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private File config() {
		return new File(folder.getRoot(), "plugins/GoodOpBadOp/config.yml");
	}

	private void write(String yaml) throws Exception {
		config().getParentFile().mkdirs();
		Files.write(config().toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startWritesConfigAnswersGoboAndStops() throws Exception {
		Server server = start();
		assertTrue(config().exists());
		server.handle("gobo");
		server.stop();
		assertTrue(printed().contains("GoodOpBadOp v1.0 made by [obtevex]"));
		assertTrue(printed().contains("[GoodOpBadOp] GoodOpBadOp is now disabled!"));
	}

	@Test
	public void keepsConfigOnDisk() throws Exception {
		// A single name rather than a mapping; the test expects start to leave these exact bytes
		// on disk.
		write("Good_Op_List: Gina\n");
		start().stop();
		assertEquals("Good_Op_List: Gina\n", new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void forbiddenCommandIsCancelledAndKicksAllowedOneRuns() throws Exception {
		// can_op belongs to Good ops only, so Alice, listed as a general op, may not use /op.
		write("General_Op_List: Alice\nGood_Op_Permissions: {can_op: true}\n");
		Server server = start();
		server.handle("join Alice " + ALICE + " op");
		server.handle("Alice: /op Bob");
		assertFalse(printed().contains("Alice ran /op Bob"));
		assertTrue(printed().contains("Alice is no longer op"));
		assertTrue(printed().contains("Alice was kicked: [GoodOpBadOp] Tried to op someone without permission!"));
		assertTrue(printed().contains("Alice tried \"/op Bob\" and failed!"));

		// The test expects Normal_Op_Permissions to cover the entries of General_Op_List.
		write("General_Op_List: Alice\nNormal_Op_Permissions: {can_op: true}\n");
		server.handle("gobo reload");
		// Rejoin as op: the kick removed Alice from the online players and setOp(false) cleared
		// her flag.
		server.handle("join Alice " + ALICE + " op");
		server.handle("Alice: /op Bob");
		server.stop();
		assertTrue(printed().contains("Alice ran /op Bob"));
	}

	/** Each op is checked against the permissions of its own list; non-ops and unlisted ops are not */
	@Test
	public void opsAreCheckedAgainstTheirOwnListsPermissions() throws Exception {
		// Good may ban, Normal may op, Bad has no section; Carl will join without op and Una as an
		// op on no list.
		write("Good_Op_List: Gina\nGeneral_Op_List: Alice\nBad_Op_List: Olaf\n"
				+ "Good_Op_Permissions: {can_ban: true}\nNormal_Op_Permissions: {can_op: true}\n");
		Server server = start();
		server.handle("join Gina " + GINA + " op");
		server.handle("Gina: /help");
		server.handle("Gina: /kick Carl");
		server.handle("join Alice " + ALICE + " op");
		server.handle("Alice: /ban Carl");
		server.handle("join Olaf " + OLAF + " op");
		server.handle("Olaf: /op Bob");
		server.handle("join Carl " + CARL);
		server.handle("Carl: /ban Dave");
		server.handle("join Una " + UNA + " op");
		server.handle("Una: /ban Dave");
		server.stop();
		assertTrue(printed().contains("Gina ran /help"));
		assertTrue(printed().contains("Gina was kicked"));
		assertTrue(printed().contains("Alice was kicked: [GoodOpBadOp] Tried to ban someone"));
		assertTrue(printed().contains("Olaf was kicked: [GoodOpBadOp] Tried to op someone"));
		// Neither Carl, a non-op, nor Una, an unlisted op, is checked, so dispatch prints their
		// /ban as run.
		assertTrue(printed().contains("Carl ran /ban Dave"));
		assertTrue(printed().contains("Una ran /ban Dave"));
	}

	@Test
	public void listsShowTheirNamesAndReloadSeesEdits() throws Exception {
		write("Good_Op_List: Gina\nBad_Op_List: Olaf\n");
		Server server = start();
		server.handle("gobo golist");
		server.handle("gobo bolist");
		// Overwrites the file, so after the reload Gina is replaced by Gwen and Bad_Op_List is
		// gone.
		write("Good_Op_List: Gwen\n");
		server.handle("gobo reload");
		server.handle("gobo golist");
		server.stop();
		assertTrue(printed().contains("Gina"));
		assertTrue(printed().contains("Olaf"));
		assertTrue(printed().contains("Gwen"));
		// The usage would show if any subcommand's onCommand returned false.
		assertFalse(printed().contains("/gobo [golist|bolist|reload]"));
	}

	@Test
	public void playerWithoutPermissionIsRefusedAndUnknownSubcommandShowsUsage() throws Exception {
		Server server = start();
		// Joins without op, and Player.hasPermission returns only the op flag.
		server.handle("join Alice " + ALICE);
		server.handle("Alice: /gobo golist");
		// Sent by the console, which holds every permission, so the usage comes from onCommand
		// returning false.
		server.handle("gobo nothing");
		server.stop();
		assertTrue(printed().contains("You do not have permission to do that!"));
		assertTrue(printed().contains("/gobo [golist|bolist|reload]"));
	}
}
