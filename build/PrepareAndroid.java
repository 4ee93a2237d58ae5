import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: expands the AAR dependencies (their classes into
 * target/classes, test-only ones into target/test-classes), links the app's and the AARs' resources
 * with Debian's aapt into target/resources.ap_ and writes R for the app and each library package.
 * Usage: java build/PrepareAndroid.java TARGET_DIR FRAMEWORK_RES_APK [PROJECT_DIR]
 */
public class PrepareAndroid {
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String framework = args[1];
        Path root = args.length > 2 ? Paths.get(args[2]) : target.getParent();
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> testAars = readList(target.resolve("aars-test.txt"));
        testAars.removeAll(mainAars);

        Path expandedList = target.resolve("aar-expanded.txt");
        if (Files.exists(expandedList)) {
            for (String f : Files.readAllLines(expandedList)) Files.deleteIfExists(Paths.get(f));
        }
        List<String> expanded = new ArrayList<>();
        Path aarsDir = target.resolve("aars");
        deleteTree(aarsDir);
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        copyTree(root.resolve("src/main/assets"), assets);

        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Map<String, Path> rTxts = new LinkedHashMap<>();
        for (String aar : concat(mainAars, testAars)) {
            boolean test = testAars.contains(aar);
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarsDir.resolve(name);
            unzip(Paths.get(aar), dir);
            Path classesOut = target.resolve(test ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) expanded.addAll(unzipClasses(jar, classesOut));
            if (test) continue;
            copyTree(dir.resolve("assets"), assets);
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            if (Files.isDirectory(res) || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (Files.isDirectory(res)) {
                    fixValues(res);
                    resDirs.add(res);
                }
                if (Files.exists(rTxt) && Files.size(rTxt) > 0 && !packages.contains(pkg)) {
                    packages.add(pkg);
                    rTxts.put(pkg, rTxt);
                }
            }
        }
        Files.write(expandedList, expanded);

        Path appRes = root.resolve("src/main/res");
        Path ids = target.resolve("generated-ids/res");
        deleteTree(ids.getParent());
        Set<String> idNames = new TreeSet<>();
        collectIds(appRes, idNames);
        for (Path r : resDirs) collectIds(r, idNames);
        Files.createDirectories(ids.resolve("values"));
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : idNames) idsXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids.resolve("values/ids.xml"), idsXml.append("</resources>\n"));

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", appRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.add("-S"); cmd.add(ids.toString());
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        for (Map.Entry<String, Path> e : rTxts.entrySet()) trimR(gen, e.getKey(), e.getValue());
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return new ArrayList<>();
        String s = Files.readString(file).trim();
        List<String> out = new ArrayList<>();
        for (String part : s.split(File.pathSeparator)) if (!part.isBlank()) out.add(part.trim());
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<String> unzipClasses(Path jar, Path dir) throws IOException {
        List<String> written = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                written.add(out.toString());
            }
        }
        return written;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** aapt 1 reads neither aapt2's short id items nor formats on android: attrs in a styleable. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f);
                String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    static void collectIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = PLUS_ID.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1).replace('.', '_'));
            }
        }
    }

    /** Keeps in a library's R only the names its R.txt lists, and drops the comments. */
    static void trimR(Path gen, String pkg, Path rTxt) throws IOException {
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        if (!Files.exists(file)) return;
        Set<String> keep = new HashSet<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ");
            if (parts.length >= 3) keep.add(parts[1] + "." + parts[2]);
        }
        Pattern inner = Pattern.compile("\\s*public static final class (\\w+) \\{");
        Pattern field = Pattern.compile("\\s*public static final int(\\[\\])? (\\w+)\\s*=.*");
        StringBuilder out = new StringBuilder();
        String cls = null;
        boolean inComment = false, skipping = false, inArray = false;
        for (String line : Files.readAllLines(file)) {
            String t = line.trim();
            if (inComment) { if (t.contains("*/")) inComment = false; continue; }
            if (t.startsWith("/*")) { if (!t.contains("*/")) inComment = true; continue; }
            if (t.equals("@Deprecated")) continue;
            if (inArray) {
                if (!skipping) out.append(line).append('\n');
                if (t.contains("};")) inArray = false;
                continue;
            }
            Matcher m = inner.matcher(line);
            if (m.matches()) cls = m.group(1);
            Matcher f = field.matcher(line);
            if (f.matches()) {
                skipping = !keep.contains(cls + "." + f.group(2));
                inArray = f.group(1) != null && !t.contains("};");
                if (!skipping) out.append(line).append('\n');
                continue;
            }
            out.append(line).append('\n');
        }
        Files.writeString(file, out.toString());
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
