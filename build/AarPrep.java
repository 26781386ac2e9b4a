/*
 * Prepares Android library archives for a plain Maven build. main reads two class-path lists of
 * AAR files and unpacks each one. It copies their jar contents into the main or test class folders
 * and collects each runtime library's package name and res folder. Before a res folder joins the
 * aapt command, fixValues rewrites its values XML, with one set of attr names shared by all
 * libraries in list order. One aapt run then builds the R sources and the resource apk, and a
 * properties file pointing at them is written for Robolectric.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step (run by exec-maven-plugin): Maven puts no AAR on a class path, so this unpacks each
 * AAR that maven-dependency-plugin listed, copies its classes into target/classes (test-only AARs
 * into target/test-classes), compiles the app's res with every library's res in one aapt run
 * (R classes with final ids plus the resource apk) and writes Robolectric's resource config.
 * Arguments: project dir, aapt, framework-res.apk.
 */
public class AarPrep {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<String> runtime = readList(target.resolve("aars-runtime.txt"));
        List<String> testOnly = readList(target.resolve("aars-test.txt"));
        // An AAR listed for both runtime and test is unpacked once, into the main classes, so the
        // test loop below only handles archives the app itself doesn't use.
        testOnly.removeAll(runtime);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // -f overwrites earlier outputs, -m writes R sources into package folders under the -J
        // directory, -I links against the framework apk and -F names the packed resource apk.
        List<String> command = new ArrayList<>(Arrays.asList(args[1], "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", args[2],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // attrs is shared by every fixValues call, so each attr name keeps only its first
        // definition across all libraries.
        Set<String> attrs = new HashSet<>();
        List<String> packages = new ArrayList<>();
        for (Path res : Arrays.asList(base.resolve("src/main/res"), base.resolve("stubs/android/res"))) {
            command.add("-S");
            command.add(res.toString());
        }
        for (String aar : runtime) {
            Path dir = unpack(aar, target.resolve("aars"), target.resolve("classes"));
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            // Libraries that share a package are listed once; a missing manifest or package
            // attribute gives null and is skipped.
            if (pkg != null && !packages.contains(pkg)) {
                packages.add(pkg);
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                fixValues(res, attrs);
                command.add("-S");
                command.add(res.toString());
            }
        }
        for (String aar : testOnly) {
            unpack(aar, target.resolve("aars"), target.resolve("test-classes"));
        }
        // The package list is only complete after the loop, so it is inserted at index 3, right
        // after aapt, package and -f, ahead of -M and every -S. Example: packages [a.b, c.d] give
        // --extra-packages a.b:c.d, so aapt also writes R classes for both.
        command.add(3, "--extra-packages");
        command.add(4, String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's messages to the build log; a non-zero exit stops the build before
        // the config is written.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Robolectric reads com/android/tools/test_config.properties from the test class path; the
        // keys name the app manifest, the apk aapt just built and the package of the generated R
        // class.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.velrotor.toc\n");
    }

    /**
     * Splits on the platform path separator and drops blank pieces, so an empty file gives an
     * empty list. Example: a.aar:b.aar plus a newline on Unix gives [a.aar, b.aar]. The list is
     * mutable because main calls removeAll on it.
     */
    private static List<String> readList(Path file) throws Exception {
        List<String> list = new ArrayList<>();
        for (String path : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!path.isEmpty()) {
                list.add(path);
            }
        }
        return list;
    }

    /** Unzips the AAR and copies classes.jar and libs/*.jar contents into classesDir. */
    private static Path unpack(String aar, Path aarsDir, Path classesDir) throws Exception {
        // Example: .../foo-1.0.aar unpacks into aars/foo-1.0; that folder is deleted first so
        // files from an earlier run don't linger.
        String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarsDir.resolve(name);
        deleteTree(dir);
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                extract(zip.getInputStream(entry), entry, dir);
            }
        }
        List<Path> jars = new ArrayList<>();
        jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // A resource-only AAR has no classes.jar and is skipped here.
            if (!Files.exists(jar)) {
                continue;
            }
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    String n = entry.getName();
                    // Jar metadata is dropped so manifests and signature files from many jars
                    // don't pile up in one class folder. META-INF/services is kept so
                    // ServiceLoader registrations still work.
                    if (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) {
                        continue;
                    }
                    extract(in, entry, classesDir);
                }
            }
        }
        return dir;
    }

    private static void extract(InputStream in, ZipEntry entry, Path dir) throws Exception {
        // Entries whose normalized path leaves dir, such as ../x, are skipped.
        Path out = dir.resolve(entry.getName()).normalize();
        if (!out.startsWith(dir)) {
            return;
        }
        if (entry.isDirectory()) {
            Files.createDirectories(out);
        } else {
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void deleteTree(Path dir) throws Exception {
        if (Files.exists(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                // Descending order visits each child before its parent, because a parent's path is
                // a prefix of its children's and sorts before them.
                walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static String packageOf(Path manifest) throws Exception {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." in the raw manifest text without parsing XML; null when
        // there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * aapt1 reads aapt2's {@code <id name="x"/>} only as {@code <item type="id" name="x"/>}, and
     * refuses an attr that two libraries define: the first definition stays, a later one is removed
     * (top level) or reduced to a reference (inside declare-styleable).
     */
    private static void fixValues(Path res, Set<String> attrs) throws Exception {
        // Only .xml files directly inside values, values-v21 and similar folders are handled.
        // Sorting fixes their order, so which duplicate counts as first doesn't depend on the file
        // system.
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(res)) {
            walk.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).sorted().forEach(files::add);
        }
        for (Path file : files) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
            boolean changed = false;
            Element root = doc.getDocumentElement();
            for (Element el : children(root)) {
                if (el.getTagName().equals("id")) {
                    Element item = (Element) doc.renameNode(el, null, "item");
                    item.setAttribute("type", "id");
                    changed = true;
                } else if (el.getTagName().equals("attr") && isDefinition(el)
                        && !attrs.add(el.getAttribute("name"))) {
                    // isDefinition is checked before attrs.add, so a bare reference never claims a
                    // name. Example: if library A and then library B both define attr x with a
                    // format, B's copy is removed.
                    root.removeChild(el);
                    changed = true;
                } else if (el.getTagName().equals("declare-styleable")) {
                    for (Element attr : children(el)) {
                        if (attr.getTagName().equals("attr") && isDefinition(attr)
                                && !attr.getAttribute("name").startsWith("android:")
                                && !attrs.add(attr.getAttribute("name"))) {
                            // android: attrs belong to the framework and are never tracked. A
                            // duplicate inside a styleable becomes a bare attr name, so the
                            // styleable still lists it.
                            Element ref = doc.createElement("attr");
                            ref.setAttribute("name", attr.getAttribute("name"));
                            el.replaceChild(ref, attr);
                            changed = true;
                        }
                    }
                }
            }
            if (changed) {
                TransformerFactory.newInstance().newTransformer()
                        .transform(new DOMSource(doc), new StreamResult(file.toFile()));
            }
        }
    }

    private static boolean isDefinition(Element attr) {
        return attr.hasAttribute("format") || !children(attr).isEmpty();
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
