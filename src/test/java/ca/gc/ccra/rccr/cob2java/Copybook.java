package ca.gc.ccra.rccr.cob2java;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes copybooks as card images: each line is given from column 7 on, gets a sequence number in
 * columns 1-6 and ends in CR LF.
 */
class Copybook {
	static File write(File dir, String name, String... lines) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append("000100").append(line).append("\r\n");
		}
		File f = new File(dir, name);
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}
}
