/*
 * Stand-in part: the offline model packages that the translation web service stand-in serves, built from the
 * small text data in stubs/offline/<lang>/ (model folders such as ec/ and ce/, and package.properties with the
 * package's title and update note). Zipped here, never committed as a zip.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ModelPackages {

    private static final String INFO = "package.properties";

    private ModelPackages() {
    }

    public static File dir(String lang) {
        return new File(WordTranslator.dataDir(), "offline/" + lang);
    }

    /** The packages there are data for, as folder names ("chs_eng", ...). */
    public static List<String> names() throws IOException {
        try (Stream<Path> dirs = Files.list(new File(WordTranslator.dataDir(), "offline").toPath())) {
            return dirs.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    /** The package's model folders zipped, as the package file. */
    public static byte[] zip(String lang) throws IOException {
        Path root = dir(lang).toPath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(root)) {
            for (Path file : files.sorted().collect(Collectors.toList())) {
                if (Files.isRegularFile(file) && !file.getFileName().toString().equals(INFO)) {
                    ZipEntry entry = new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/'));
                    entry.setTime(Files.getLastModifiedTime(file).toMillis());
                    zip.putNextEntry(entry);
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public static Properties info(String lang) throws IOException {
        Properties info = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(dir(lang), INFO).toPath(), StandardCharsets.UTF_8)) {
            info.load(reader);
        }
        return info;
    }

    /** The model version: the number in the package's "ver" file. */
    public static int version(String lang) throws IOException {
        try (Stream<Path> files = Files.walk(dir(lang).toPath())) {
            Path ver = files.filter(p -> p.getFileName().toString().equals("ver")).findFirst().get();
            return Integer.parseInt(new String(Files.readAllBytes(ver), StandardCharsets.UTF_8).trim());
        }
    }
}
