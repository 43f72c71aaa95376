/*
 * Turns the committed R class into aapt input and checks aapt's output against it. main sends the
 * "prepare" command to prepare and any other command to check, and both take the same base and
 * target directories. prepare unpacks the library archives once, using a stamp file, and then
 * copies res and assets fresh on every run. It uses scan to gather the resource names the sources
 * declare and readR to read the committed R as a map of type to name to value. It then writes
 * public.xml only for entries that are present on both sides. check reads the R that aapt
 * generated with the same readR, so the two maps compare key for key.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build steps around aapt (run by exec-maven-plugin, see pom.xml).
 * prepare BASEDIR TARGET: unzips the aars' classes.jar (support library into target/classes, Robolectric's
 *   test aars into target/test-aars) and the apklib into target/apklib; copies src/main/res to target/res and
 *   writes values/public.xml there, pinning each existing resource to the id that the committed R.java gives it;
 *   copies src/main/assets (if any) to target/assets; writes Robolectric's test_config.properties.
 * check BASEDIR TARGET: compares aapt's R with the committed R.java (fails on a difference) and copies the
 *   library's R into target/library-r when it changed.
 */
public class Prepare {
    /**
     * Group 1 is the field name and group 2 its decimal or hex value. For example, "public static
     * final int app_name=0x7F0A0001;" gives app_name and 0x7F0A0001, which normal lowercases.
     */
    static final Pattern INT = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
    /**
     * [^}]* also matches newlines, so an initializer that spans several lines is caught whole;
     * readR then collapses it to one line.
     */
    static final Pattern ARRAY = Pattern.compile("public static (?:final )?int\\[\\] (\\w+)\\s*=\\s*\\{([^}]*)\\};");
    static final Pattern CLASS = Pattern.compile("public static (?:final )?class (\\w+)");
    /**
     * Ids introduced inline in any XML file, such as android:id="@+id/list", have no values entry
     * of their own, so they are gathered separately.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/(\\w+)");
    /**
     * Relative path that check uses under both aapt-r and library-r.
     */
    static final String PTR = "com/handmark/pulltorefresh/library/R.java";

    public static void main(String[] args) throws Exception {
        // args[0] is the command, args[1] the project base directory and args[2] the build target
        // directory.
        Path base = Paths.get(args[1]), target = Paths.get(args[2]);
        if (args[0].equals("prepare")) prepare(base, target);
        else check(base, target);
    }

    static void prepare(Path base, Path target) throws Exception {
        // The unzip runs only while aars.done is missing, so deleting that file forces the
        // archives to be unpacked again.
        Path stamp = target.resolve("aars.done");
        if (!Files.exists(stamp)) {
            // aars.txt holds archive paths joined by the platform path separator, read in the
            // default charset.
            for (String f : new String(Files.readAllBytes(target.resolve("aars.txt"))).trim().split(File.pathSeparator)) {
                // An apklib is unpacked whole. From an aar only classes.jar is taken, and an aar
                // without one is skipped. Paths containing "/androidx/" go to test-aars and the
                // rest to classes.
                if (f.endsWith(".apklib")) unzip(new FileInputStream(f), target.resolve("apklib"));
                else try (ZipFile z = new ZipFile(f)) {
                    ZipEntry e = z.getEntry("classes.jar");
                    if (e != null) unzip(z.getInputStream(e), target.resolve(f.contains("/androidx/") ? "test-aars" : "classes"));
                }
            }
            // The stamp is written only after every archive is unpacked, so a failure part-way
            // leaves it missing and the next run starts over.
            Files.write(stamp, new byte[0]);
        }
        // A library source that stubs/java replaces (same path) is left out, also from an earlier unzip.
        Path stubs = base.resolve("stubs/java");
        if (Files.isDirectory(stubs)) try (Stream<Path> s = Files.walk(stubs)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                Files.deleteIfExists(target.resolve("apklib/src").resolve(stubs.relativize(p).toString()));
        }
        // Only makes sure the directory exists; check later reads aapt's R files from it.
        Files.createDirectories(target.resolve("aapt-r"));
        Path res = target.resolve("res");
        // Clearing res first removes files deleted from src/main/res and the public.xml of an
        // earlier run.
        delete(res);
        copy(base.resolve("src/main/res"), res);
        delete(target.resolve("assets"));
        // When there is no assets source, copy still creates an empty assets directory.
        copy(base.resolve("src/main/assets"), target.resolve("assets"));
        Map<String, Set<String>> have = new HashMap<>();
        Set<String> plusIds = new TreeSet<>();
        // The app and apklib resources share one pair of maps, so library resources present in the
        // committed R are pinned too.
        scan(res, have, plusIds);
        scan(target.resolve("apklib/res"), have, plusIds);
        Map<String, Map<String, String>> r = readR(base.resolve("src/main/java/com/pridadex/R.java"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> t : r.entrySet()) {
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                String type = t.getKey(), name = e.getKey();
                // An R entry is pinned only if scan found it declared, or, for ids, found it as
                // @+id or as an enum or flag value; R entries with no source are skipped.
                boolean declared = have.getOrDefault(type, Collections.emptySet()).contains(name);
                boolean plus = type.equals("id") && plusIds.contains(name);
                if (!declared && !plus) continue;
                // An id known only from @+id or an enum or flag gets an item declaration, so that
                // aapt has a definition to pin.
                if (plus && !declared) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // R field names have underscores where style names have dots. For example,
                // Theme_App is written back as Theme.App when a style of that dotted name was
                // scanned.
                String n = type.equals("style") ? styleName(name, have) : name;
                sb.append("  <public type=\"").append(type).append("\" name=\"").append(n)
                        .append("\" id=\"").append(e.getValue()).append("\"/>\n");
            }
        }
        Files.createDirectories(res.resolve("values"));
        // Placed in values/ so that aapt reads it along with the other value resources.
        Files.write(res.resolve("values/public.xml"), sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
        // Test configuration naming the manifest, the resource package at target/resources.ap_ and
        // the package name to use.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.pridadex\n").getBytes(StandardCharsets.UTF_8));
    }

    /** R turns a style's dots into underscores: find the declared name again. */
    static String styleName(String rName, Map<String, Set<String>> have) {
        // Linear search; the first dotted name whose underscore form equals rName wins, and with
        // no match rName is returned unchanged.
        for (String s : have.get("style-dotted")) if (s.replace('.', '_').equals(rName)) return s;
        return rName;
    }

    /**
     * The resource type is the directory name up to its first '-', so drawable-hdpi gives drawable
     * and values-zh gives values.
     */
    static void scan(Path res, Map<String, Set<String>> have, Set<String> plusIds) throws Exception {
        if (!Files.isDirectory(res)) return;
        // Created up front so that styleName and the style case can use the set without a null
        // check.
        have.computeIfAbsent("style-dotted", k -> new HashSet<>());
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString().split("-")[0];
            String file = f.getFileName().toString();
            // Every XML file is searched for @+id, including values files.
            if (file.endsWith(".xml")) {
                Matcher m = PLUS_ID.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) plusIds.add(m.group(1));
            }
            if (!dir.equals("values")) {
                // The name is the file name up to its first dot, so ic_launcher.9.png becomes
                // ic_launcher. Files under mipmap are recorded as drawable.
                add(have, dir.equals("mipmap") ? "drawable" : dir, file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')));
                continue;
            }
            // getElementsByTagName("*") returns every descendant in document order, including
            // nested elements such as enum inside attr or item inside style.
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
            NodeList all = d.getDocumentElement().getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                String tag = e.getTagName(), name = e.getAttribute("name");
                if (name.isEmpty()) continue;
                switch (tag) {
                    // Enum and flag values become ids in R, so they are treated like @+id names.
                    case "enum": case "flag": plusIds.add(name); break;
                    case "item":
                        // Only top-level items declare a resource of their type attribute; items
                        // nested in a style or array are skipped.
                        if (e.getParentNode() == d.getDocumentElement()) add(have, e.getAttribute("type"), name);
                        break;
                    case "string-array": case "integer-array": case "array": add(have, "array", name); break;
                    // declare-styleable and public entries add no name of their own here.
                    case "declare-styleable": case "public": break;
                    case "style":
                        have.get("style-dotted").add(name);
                        // Kept in both forms: dotted for styleName, underscored to match the R
                        // field names.
                        add(have, "style", name.replace('.', '_'));
                        break;
                    case "attr":
                        // Attributes prefixed with android: belong to the framework, not to this
                        // package.
                        if (!name.startsWith("android:")) add(have, "attr", name);
                        break;
                    // Other tags, such as string, color or dimen, use the tag itself as the type.
                    default: add(have, tag, name);
                }
            }
        }
    }

    static void add(Map<String, Set<String>> have, String type, String name) {
        have.computeIfAbsent(type, k -> new HashSet<>()).add(name);
    }

    /**
     * Compares only in one direction: every field aapt produced must exist with an equal value in
     * the committed R. Fields that appear only in the committed R are not reported.
     */
    static void check(Path base, Path target) throws Exception {
        Map<String, Map<String, String>> committed = readR(base.resolve("src/main/java/com/pridadex/R.java"));
        Map<String, Map<String, String>> made = readR(target.resolve("aapt-r/com/pridadex/R.java"));
        List<String> diffs = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> t : made.entrySet())
            for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                // want is null when the committed R lacks the type or the name, so the line
                // printed then ends in "R.java null".
                String want = committed.getOrDefault(t.getKey(), Collections.emptyMap()).get(e.getKey());
                if (!e.getValue().equals(want))
                    diffs.add("R." + t.getKey() + "." + e.getKey() + ": aapt " + e.getValue() + ", R.java " + want);
            }
        if (!diffs.isEmpty()) {
            diffs.forEach(System.err::println);
            System.err.println(diffs.size() + " difference(s) between aapt's R and src/main/java/com/pridadex/R.java");
            // A nonzero exit makes the calling build step fail.
            System.exit(1);
        }
        Path lib = target.resolve("aapt-r/" + PTR), out = target.resolve("library-r/" + PTR);
        byte[] now = Files.readAllBytes(lib);
        // The library R is written only when it is missing or its bytes differ; otherwise the file
        // is left untouched.
        if (!Files.exists(out) || !Arrays.equals(now, Files.readAllBytes(out))) {
            Files.createDirectories(out.getParent());
            Files.write(out, now);
        }
    }

    /** type -> name -> value (ids as 0x7f..., indices as decimal, arrays as their normalised contents). */
    static Map<String, Map<String, String>> readR(Path file) throws IOException {
        // TreeMaps keep types and names sorted, which fixes the order of the public.xml entries.
        Map<String, Map<String, String>> r = new TreeMap<>();
        String cls = null;
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // Block comments are removed first, so declarations quoted inside javadoc cannot match the
        // patterns.
        text = text.replaceAll("(?s)/\\*.*?\\*/", "");
        Matcher a = ARRAY.matcher(text);
        StringBuilder rest = new StringBuilder();
        int last = 0;
        // Each array is rewritten as one line with its whitespace removed and lowercased. For
        // example, "int[] Foo = { 0x7F010000, 0x7F010001 };" becomes "ARRAY Foo
        // 0x7f010000,0x7f010001;".
        while (a.find()) {
            rest.append(text, last, a.start()).append("ARRAY ").append(a.group(1)).append(" ")
                    .append(a.group(2).replaceAll("\\s", "").toLowerCase()).append(";\n");
            last = a.end();
        }
        rest.append(text.substring(last));
        // A nested class line sets the current type, and the following int and ARRAY lines are
        // filed under it. CLASS requires "static", so the outer class line does not match.
        for (String line : rest.toString().split("\n")) {
            Matcher c = CLASS.matcher(line), i = INT.matcher(line);
            if (c.find()) cls = c.group(1);
            else if (i.find()) r.computeIfAbsent(cls, k -> new TreeMap<>()).put(i.group(1), normal(i.group(2)));
            else if (line.startsWith("ARRAY ")) {
                // The leading "ARRAY " and trailing ';' are cut off, and the single space left
                // splits the line into name and contents.
                String[] p = line.substring(6, line.length() - 1).split(" ", -1);
                r.computeIfAbsent(cls, k -> new TreeMap<>()).put(p[0], "{" + p[1] + "}");
            }
        }
        return r;
    }

    static String normal(String v) {
        // Lowercasing hex digits makes 0x7F01 and 0x7f01 compare equal; decimal values are kept as
        // written.
        return v.startsWith("0x") ? "0x" + v.substring(2).toLowerCase() : v;
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path p = to.resolve(e.getName());
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets an unzip overwrite files from an earlier run or from
                // another archive.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copy(Path from, Path to) throws IOException {
        // A missing source still leaves an empty target directory.
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each parent directory exists
            // by the time a file is copied.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parents, so every directory is already
            // empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
