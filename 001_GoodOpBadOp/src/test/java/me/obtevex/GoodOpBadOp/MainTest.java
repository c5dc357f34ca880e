package me.obtevex.GoodOpBadOp;

import static org.junit.Assert.assertEquals;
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
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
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
	public void keepsConfigOnDiskAndWarnsWhenOutdated() throws Exception {
		write("config_version: 1.0\n");
		start().stop();
		assertEquals("config_version: 1.0\n", new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8));
		assertTrue(printed().contains("Config is outdated"));
	}
}
