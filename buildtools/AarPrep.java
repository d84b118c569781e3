import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven in generate-sources (Maven puts no AAR on a class path and aapt v1 can't read some AAR
 * resources). For every AAR that dependency:copy-dependencies left in target/aars/{main,test} it
 * 1. unpacks classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
 * 2. copies the AAR's res/ to target/aar-work/res/NAME, rewritten into the syntax aapt v1 (Android 10) reads;
 * 3. builds target/aar-work/extras.apk, a package named "android" with the framework resources that API 29's
 *    framework-res lacks (ids read from android-all's android.R), so the AARs' newer attributes link;
 * 4. runs aapt: R.java for the app and every library package into target/generated-sources/r, and the resource apk
 *    target/app.apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
 * Usage: java AarPrep.java BASEDIR BUILD_DIR ANDROID_ALL_JAR FRAMEWORK_RES_APK
 */
public class AarPrep {
    static Path base, target, work;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path androidAll = Paths.get(args[2]);
        String frameworkRes = args[3];
        work = target.resolve("aar-work");
        Files.createDirectories(work);

        Set<String> mainAars = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Map<String, String> macros = new HashMap<>();
        Path mainDir = target.resolve("aars/main"), testDir = target.resolve("aars/test");
        List<Path> mains = list(mainDir), tests = list(testDir);
        for (Path aar : mains) mainAars.add(aar.getFileName().toString());
        for (Path aar : mains) collectMacros(aar, macros);
        for (Path aar : mains) {
            unpackClasses(aar, target.resolve("classes"));
            Path res = unpackRes(aar, macros, packages);
            if (res != null) resDirs.add(res);
        }
        for (Path aar : tests) {
            if (!mainAars.contains(aar.getFileName().toString())) unpackClasses(aar, target.resolve("test-classes"));
        }

        Path extras = buildExtras(androidAll, frameworkRes);

        // packages of the tree whose R the code imports
        packages.addAll(List.of("biz.dalrilor.adn", "cn.zallazo.admin", "com.kaopiz.kprogresshud", "xyz.calretra.amps",
                "com.fenmedex.sdk.push.core"));
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-I", extras.toString(), "-S", base.resolve("src/main/res").toString(),
                "-S", writePins().toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", target.resolve("app.apk").toString(),
                "--extra-packages", String.join(":", packages)));
        run(cmd);
    }

    /**
     * The first commit's hand-written R files give numeric ids: pin them (public.xml) for every resource that
     * src/main/res defines, and declare every pinned view id (ids.xml), so that the R aapt makes keeps those values.
     */
    static Path writePins() throws IOException {
        Path src = base.resolve("src/main/java");
        List<Path> files = new ArrayList<>();
        for (String dir : List.of("com/fenmedex/app", "com/kaopiz/kprogresshud", "xyz/calretra/amps", "com/fenmedex/sdk/push/core")) {
            try (Stream<Path> s = Files.list(src.resolve(dir))) {
                s.filter(f -> f.getFileName().toString().matches("R(\\$\\w+)?\\.java")).sorted().forEach(files::add);
            }
        }
        Map<String, Map<String, Integer>> pins = new TreeMap<>();
        Pattern cls = Pattern.compile("class (\\w+)\\s*\\{"), field = Pattern.compile("public static int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (Path f : files) {
            String fn = f.getFileName().toString();
            String type = fn.contains("$") ? fn.substring(fn.indexOf('$') + 1, fn.length() - 5) : null;
            for (String line : Files.readAllLines(f)) {
                Matcher c = cls.matcher(line), m = field.matcher(line);
                if (c.find() && !c.group(1).startsWith("R")) type = c.group(1);
                // attr ids stay unpinned: aapt v1 wants attr as the package's first type (0x01), the hand R files
                // give it 0x04; the code reads attrs only through R.styleable, which aapt builds to match.
                if (m.find() && type != null && !type.equals("styleable") && !type.equals("attr")) {
                    pins.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.decode(m.group(2)));
                }
            }
        }
        Set<String> defined = new HashSet<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|bool|integer|array|string-array|integer-array|plurals|attr|drawable|fraction)\\s[^>]*?name=\"([^\"]+)\"");
        Pattern item = Pattern.compile("<item\\s[^>]*?type=\"(\\w+)\"[^>]*?name=\"([^\"]+)\"|<item\\s[^>]*?name=\"([^\"]+)\"[^>]*?type=\"(\\w+)\"");
        try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String n = f.getFileName().toString();
                if (!dir.equals("values")) {
                    defined.add(dir + "/" + n.substring(0, n.indexOf('.') < 0 ? n.length() : n.indexOf('.')));
                    continue;
                }
                String xml = Files.readString(f);
                Matcher m = value.matcher(xml);
                while (m.find()) {
                    String t = m.group(1).endsWith("array") ? "array" : m.group(1);
                    defined.add(t + "/" + m.group(2).replace('.', '_'));
                }
                m = item.matcher(xml);
                while (m.find()) {
                    if (m.group(1) != null) defined.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
                    else defined.add(m.group(4) + "/" + m.group(3).replace('.', '_'));
                }
            }
        }
        Path out = work.resolve("pins");
        Files.createDirectories(out.resolve("values"));
        StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
        Map<String, String> styleNames = new HashMap<>();
        for (Map.Entry<String, Map<String, Integer>> t : pins.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                String type = t.getKey(), n = e.getKey();
                if (type.equals("id")) ids.append("  <item type=\"id\" name=\"" + n + "\"/>\n");
                else if (!defined.contains(type + "/" + n)) continue;
                // Type 0x01 is attr's slot for aapt v1 (the hand R files give it to anim): such ids stay unpinned.
                if ((e.getValue() >> 16 & 0xff) == 0x01) continue;
                if (type.equals("style")) n = styleName(n);
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, e.getValue()));
            }
        }
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(out.resolve("values/ids.xml"), ids.append("</resources>\n").toString());
        return out;
    }

    /** A style's resource name as src/main/res spells it (R turns its dots into underscores). */
    static String styleName(String field) throws IOException {
        try (Stream<Path> s = Files.walk(base.resolve("src/main/res"))) {
            Pattern p = Pattern.compile("<style\\s[^>]*?name=\"([^\"]+)\"");
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = p.matcher(Files.readString(f));
                while (m.find()) if (m.group(1).replace('.', '_').equals(field)) return m.group(1);
            }
        }
        return field;
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static String name(Path aar) {
        String n = aar.getFileName().toString();
        return n.substring(0, n.length() - 4);
    }

    /** classes.jar and libs/*.jar of the AAR, unpacked into dest (skipped when the AAR was already unpacked). */
    static void unpackClasses(Path aar, Path dest) throws IOException {
        Path stamp = work.resolve("stamps/" + dest.getFileName() + "-" + name(aar));
        if (Files.exists(stamp)) return;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().equals("module-info.class")
                                    || c.getName().startsWith("META-INF/versions/")) continue;
                            Path out = dest.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, "");
    }

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    static void collectMacros(Path aar, Map<String, String> macros) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                    Matcher m = MACRO.matcher(read(zip, e));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
    }

    /** Copies res/ of the AAR in aapt v1's syntax; returns the folder, or null when the AAR has no resources. */
    static Path unpackRes(Path aar, Map<String, String> macros, Set<String> packages) throws IOException {
        Path out = work.resolve("res/" + name(aar));
        Path stamp = work.resolve("stamps/res-" + name(aar));
        boolean any = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            ZipEntry rtxt = zip.getEntry("R.txt");
            if (manifest != null && rtxt != null && rtxt.getSize() != 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifest));
                if (m.find()) packages.add(m.group(1));
            }
            if (Files.exists(stamp)) return Files.exists(out) ? out : null;
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (!n.startsWith("res/") || e.isDirectory()) continue;
                any = true;
                Path dest = out.resolve(n.substring(4));
                Files.createDirectories(dest.getParent());
                if (n.endsWith(".xml")) {
                    Files.writeString(dest, rewrite(n, read(zip, e), macros));
                } else {
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, "");
        return any ? out : null;
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>");

    static String rewrite(String path, String xml, Map<String, String> macros) {
        String dir = path.split("/")[1];
        if (dir.startsWith("values")) {
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            xml = MACRO.matcher(xml).replaceAll("");
            xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([0-9.]+%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            Matcher m = STYLEABLE.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String block = m.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                m.appendReplacement(sb, Matcher.quoteReplacement(block));
            }
            m.appendTail(sb);
            xml = sb.toString();
        }
        if (dir.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
        for (int i = 0; i < 5 && xml.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            m.appendTail(sb);
            xml = sb.toString();
        }
        return xml;
    }

    /** A package named "android" with the framework resources that API 29's framework-res lacks. */
    static Path buildExtras(Path androidAll, String frameworkRes) throws Exception {
        Path apk = work.resolve("extras.apk");
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
        Path dir = work.resolve("extras");
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "drawable", "id", "string", "style", "integer", "bool",
                    "array", "layout", "anim", "animator", "interpolator", "fraction", "mipmap", "plurals", "raw",
                    "transition", "xml", "menu")) {
                Class<?> c;
                try {
                    c = Class.forName("android.R$" + type, false, cl);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Map<Integer, Integer> typeBytes = new HashMap<>();
                List<Field> fields = new ArrayList<>();
                for (Field f : c.getFields()) {
                    if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                        fields.add(f);
                        typeBytes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
                    }
                }
                int major = typeBytes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
                for (Field f : fields) {
                    String n = f.getName();
                    int id = f.getInt(null);
                    String rn = type.equals("style") ? n.replace('_', '.') : n;
                    if (known.contains(type + "/" + rn) || ((id >> 16) & 0xff) != major) continue;
                    values.append(valueOf(type, rn));
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, rn, id));
                }
            }
        }
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n").toString());
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static String valueOf(String type, String n) {
        switch (type) {
            case "attr": return "  <attr name=\"" + n + "\"/>\n";
            case "color": case "drawable": return "  <" + type + " name=\"" + n + "\">#00000000</" + type + ">\n";
            case "dimen": return "  <dimen name=\"" + n + "\">0dp</dimen>\n";
            case "string": return "  <string name=\"" + n + "\">" + n + "</string>\n";
            case "style": return "  <style name=\"" + n + "\" parent=\"\"/>\n";
            case "integer": return "  <integer name=\"" + n + "\">0</integer>\n";
            case "bool": return "  <bool name=\"" + n + "\">false</bool>\n";
            default: return "  <item type=\"" + type + "\" name=\"" + n + "\" format=\"string\"></item>\n";
        }
    }

    /** Runs aapt, printing only its errors (it warns thousands of times about the extra framework package). */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
                .filter(l -> !l.contains("ResourceType W") && !l.startsWith("warning: Package not found") && !l.isBlank())
                .collect(Collectors.toList());
        int rc = p.waitFor();
        out.forEach(System.out::println);
        String joined = String.join(" ", cmd);
        if (rc != 0) throw new IllegalStateException("failed: " + joined.substring(0, Math.min(200, joined.length())));
    }
}
