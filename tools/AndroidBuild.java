/*
 * Builds what the Robolectric test run needs from the project's Android resources and AAR
 * libraries, driven by main. main reads classpath lists written earlier under target/android,
 * unpacks each AAR through unpack and prints version gaps through checkPoms. Only when an input is
 * newer than the resource APK does it rebuild: copyRes rewrites res trees, mergeManifest folds in
 * library entries, aapt writes the APK, the app's R.java and R.txt, and addNavigation and
 * writeLibraryRs extend the generated sources from that R.txt. The static fields are set by main
 * and read by the other methods, which therefore only work after main has set them.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build, run at generate-sources:
 * unpacks the AAR libraries that maven-dependency-plugin listed (classes into target/classes, or
 * target/test-classes for test-only ones), checks each AAR's POM dependencies against what Maven
 * resolved, rewrites the app's and the libraries' res for Debian's aapt v1 (API 29 framework),
 * merges the libraries' manifest components into the app's manifest, runs aapt (R with final
 * ids, the resource APK), writes one R per library package and the file through which Robolectric
 * finds the resources.
 *
 * Usage: java tools/AndroidBuild.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {
  /**
   * The Android attribute namespace; manifest attributes are matched by this URI rather than by
   * the android: prefix, which works because parse is namespace aware.
   */
  static final String ANS = "http://schemas.android.com/apk/res/android";
  /**
   * out is target/android, which holds the input lists, the unpacked AARs, gen, the APK and the
   * merged manifest.
   */
  static Path project, target, out;
  static String appPackage;

  /**
   * args[0] is the project directory and args[1] the framework APK passed to aapt with -I; the
   * argument count is not checked.
   */
  public static void main(String[] args) throws Exception {
    project = Paths.get(args[0]).toAbsolutePath().normalize();
    Path framework = Paths.get(args[1]);
    target = project.resolve("target");
    out = target.resolve("android");
    List<Path> aars = readList(out.resolve("aars.txt"));
    List<Path> testAars = readList(out.resolve("test-aars.txt"));
    // An AAR on both lists is kept only as a main one, so it is unpacked once into target/classes
    // and testAars ends up holding test-only libraries.
    testAars.removeAll(aars);

    // Insertion order follows the lists, which sets the order of the -S folders and of the
    // manifest merge, where the first declaration of a component is kept.
    Map<String, Lib> libs = new LinkedHashMap<>();
    for (Path aar : aars) libs.put(aar.toString(), unpack(aar, target.resolve("classes")));
    for (Path aar : testAars) libs.put(aar.toString(), unpack(aar, target.resolve("test-classes")));
    // The check only prints what it finds; the build continues either way.
    checkPoms(aars, testAars);

    Path appRes = project.resolve("src/main/res");
    Path manifest = project.resolve("src/main/AndroidManifest.xml");
    appPackage = attr(parse(manifest).getDocumentElement(), null, "package");
    Path gen = out.resolve("gen");
    Path apk = out.resolve("resources.ap_");
    Path merged = out.resolve("AndroidManifest.xml");
    long newest = Math.max(newest(appRes), Math.max(manifest.toFile().lastModified(),
        project.resolve("tools/AndroidBuild.java").toFile().lastModified()));
    for (Path aar : aars) newest = Math.max(newest, aar.toFile().lastModified());
    for (Path aar : testAars) newest = Math.max(newest, aar.toFile().lastModified());
    // The APK must be strictly newer than every input; when the build is skipped, gen and the
    // merged manifest from the last build are reused, while the test config below is written on
    // every run.
    if (Files.exists(apk) && apk.toFile().lastModified() > newest) {
      System.out.println("[android] resources are up to date");
    } else {
      // A sorted set, so R.navigation lists its names alphabetically.
      Set<String> navigation = new TreeSet<>();
      Path res = out.resolve("res/app");
      // Cleared first so that resources deleted from src/main/res do not linger in the copy.
      deleteTree(res);
      copyRes(appRes, res, navigation);
      mergeManifest(manifest, libs.values(), merged);
      // With -m aapt creates the package folders under gen, and --output-text-symbols writes the
      // R.txt read below; the app's res is passed first, then each library's in list order.
      List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
          "--no-version-vectors", "-M", merged.toString(), "-I", framework.toString(),
          "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", out.toString()));
      if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
      for (Lib lib : libs.values()) if (lib.res != null) cmd.addAll(List.of("-S", lib.res.toString()));
      // Emptied so that R classes of libraries no longer on the classpath disappear.
      deleteTree(gen);
      Files.createDirectories(gen);
      run(cmd);
      Map<String, String> symbols = readSymbols(out.resolve("R.txt"));
      // Patches the app R.java that aapt wrote under the app package's folder.
      addNavigation(gen.resolve(appPackage.replace('.', '/') + "/R.java"), navigation);
      writeLibraryRs(libs.values(), symbols, gen);
    }
    // Robolectric reads this file from the test classpath; the APK and manifest paths are absolute
    // because project was made absolute.
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + merged
        + "\nandroid_custom_package=" + appPackage + "\n");
  }

  /** One unpacked AAR: its package, its rewritten res and its R.txt. */
  static class Lib {
    String name, pkg;
    Path dir, res, rTxt, manifest;
  }

  /**
   * The .done marker is written last, so an unpack that stopped midway has no marker and is redone
   * from an emptied folder; the fields below are filled on every run, cached or not.
   */
  static Lib unpack(Path aar, Path classes) throws Exception {
    Lib lib = new Lib();
    lib.name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    lib.dir = out.resolve("aar").resolve(lib.name);
    Path done = lib.dir.resolve(".done");
    if (!Files.exists(done)) {
      deleteTree(lib.dir);
      Path raw = lib.dir.resolve("raw");
      unzip(aar, raw, name -> true);
      Files.createDirectories(classes);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(raw.resolve("classes.jar"))) jars.add(raw.resolve("classes.jar"));
      if (Files.isDirectory(raw.resolve("libs"))) {
        try (Stream<Path> s = Files.list(raw.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
      }
      // Keeps every entry outside META-INF plus .kotlin_module files and ServiceLoader files under
      // META-INF/services; for example META-INF/MANIFEST.MF is dropped. All jars share one classes
      // folder, so a later jar's entry replaces an earlier one of the same name.
      for (Path jar : jars) unzip(jar, classes, name -> !name.startsWith("META-INF/") || name.endsWith(".kotlin_module")
          || name.startsWith("META-INF/services/"));
      // navigation is null for libraries, so their folders keep their names.
      if (Files.isDirectory(raw.resolve("res"))) copyRes(raw.resolve("res"), lib.dir.resolve("res"), null);
      Files.writeString(done, "");
    }
    Path raw = lib.dir.resolve("raw");
    lib.manifest = raw.resolve("AndroidManifest.xml");
    lib.pkg = Files.exists(lib.manifest) ? attr(parse(lib.manifest).getDocumentElement(), null, "package") : null;
    // getAttribute yields an empty string when package is absent, hence the isEmpty test before
    // falling back to the jar.
    if (lib.pkg == null || lib.pkg.isEmpty()) lib.pkg = namespaceFromJar(raw);
    lib.res = Files.isDirectory(lib.dir.resolve("res")) ? lib.dir.resolve("res") : null;
    lib.rTxt = Files.exists(raw.resolve("R.txt")) ? raw.resolve("R.txt") : null;
    return lib;
  }

  /** Newer AARs leave the package out of their manifest; their R class names it. */
  static String namespaceFromJar(Path raw) throws IOException {
    Path jar = raw.resolve("classes.jar");
    if (!Files.exists(jar)) return null;
    try (ZipFile zip = new ZipFile(jar.toFile())) {
      // Takes the first entry ending in /R.class and drops those 8 characters:
      // androidx/core/R.class gives androidx.core; null when the jar has none.
      return zip.stream().map(ZipEntry::getName).filter(n -> n.endsWith("/R.class"))
          .map(n -> n.substring(0, n.length() - 8).replace('/', '.')).findFirst().orElse(null);
    }
  }

  // ---- POM check: what each AAR asks for against what Maven resolved ----

  static void checkPoms(List<Path> aars, List<Path> testAars) throws Exception {
    // Recovers group, artifact and version from the local repository layout. For
    // .m2/repository/androidx/core/core/1.9.0/core-1.9.0.aar, rel has 5 names, so the version is
    // 1.9.0, the artifact core and the group androidx.core. Paths outside the repository or with
    // fewer than 4 names are skipped.
    Path m2 = Paths.get(System.getProperty("user.home"), ".m2/repository");
    List<Path> all = new ArrayList<>(aars);
    all.addAll(testAars);
    List<Path> jars = readList(out.resolve("jars.txt"));
    all.addAll(jars);
    Map<String, String> resolved = new HashMap<>();
    for (Path p : all) {
      if (!p.startsWith(m2)) continue;
      Path rel = m2.relativize(p);
      int n = rel.getNameCount();
      if (n < 4) continue;
      String version = rel.getName(n - 2).toString(), artifact = rel.getName(n - 3).toString();
      String group = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
      resolved.put(group + ":" + artifact, version);
    }
    Set<String> reported = new TreeSet<>();
    // Plain jars only add to resolved; only AARs with a POM beside them are checked.
    for (Path aar : all) {
      Path pom = Paths.get(aar.toString().replaceAll("\\.(aar|jar)$", ".pom"));
      if (!aar.toString().endsWith(".aar") || !Files.exists(pom)) continue;
      Element root = parse(pom).getDocumentElement();
      NodeList deps = root.getElementsByTagName("dependency");
      for (int i = 0; i < deps.getLength(); i++) {
        Element d = (Element) deps.item(i);
        // Only direct entries of a dependencies list count, not those managed under
        // dependencyManagement.
        if (!"dependencies".equals(d.getParentNode().getNodeName())
            || "dependencyManagement".equals(d.getParentNode().getParentNode().getNodeName())) continue;
        String scope = text(d, "scope"), optional = text(d, "optional");
        if ("test".equals(scope) || "provided".equals(scope) || "true".equals(optional)) continue;
        String ga = text(d, "groupId") + ":" + text(d, "artifactId");
        String want = text(d, "version");
        // A missing version or one built from a property cannot be compared, so it is skipped.
        if (want == null || want.contains("$")) continue;
        // A range is reduced to its lower bound: [1.2,2.0) becomes 1.2.
        want = want.replaceAll("[\\[\\]()]", "").split(",")[0];
        String have = null;
        // A dependency is met by the artifact itself or by its -android or -jvm variant, taking
        // the highest resolved version among them.
        for (String name : List.of(ga, ga + "-android", ga + "-jvm")) {
          String v = resolved.get(name);
          if (v != null && (have == null || compareVersions(v, have) > 0)) have = v;
        }
        if (have == null) reported.add("missing " + ga + ":" + want + " (asked for by " + aar.getFileName() + ")");
        else if (compareVersions(have, want) < 0)
          reported.add("too old " + ga + ":" + have + " < " + want + " (asked for by " + aar.getFileName() + ")");
      }
    }
    // A sorted set, so missing entries print before too old ones, each line once.
    for (String r : reported) System.out.println("[android] " + r);
  }

  /**
   * Splits on dots and dashes; numeric parts compare as numbers, others as strings, and absent
   * parts count as 0. For 1.10 against 1.9.2, 10 beats 9 and the result is positive; 1.0 equals
   * 1.0.0.
   */
  static int compareVersions(String a, String b) {
    String[] x = a.split("[.-]"), y = b.split("[.-]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
      int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
      if (c != 0) return c;
    }
    return 0;
  }

  // ---- res rewriting for aapt v1 ----

  static final Pattern QUALIFIED_V = Pattern.compile("-v(\\d+)$");

  /** Copies a res folder, rewriting what aapt v1 with the API 29 framework rejects. */
  static void copyRes(Path from, Path to, Set<String> navigation) throws IOException {
    // The first pass collects every macro from all values folders, so a macro is substituted in
    // files of any qualifier; a later definition of the same name replaces an earlier one.
    Map<String, String> macros = new HashMap<>();
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
          Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(read(f));
          while (m.find()) macros.put(m.group(1), m.group(2));
        }
      }
    }
    try (Stream<Path> dirs = Files.list(from)) {
      for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
        String dirName = dir.getFileName().toString();
        Matcher v = QUALIFIED_V.matcher(dirName);
        // Qualifiers above API 29 are dropped whole: values-v31 and values-night-v31 are skipped,
        // values-v29 is kept.
        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
        boolean values = dirName.startsWith("values");
        String outName = dirName;
        // Only for the app: navigation-land becomes xml-land, the qualifier kept after the 10
        // letters of navigation.
        if (navigation != null && dirName.startsWith("navigation")) outName = "xml" + dirName.substring(10);
        Path outDir = to.resolve(outName);
        Files.createDirectories(outDir);
        try (Stream<Path> files = Files.list(dir)) {
          for (Path f : files.collect(Collectors.toList())) {
            Path dest = outDir.resolve(f.getFileName());
            // Images, fonts and other non-XML files are copied unchanged.
            if (!f.toString().endsWith(".xml")) {
              Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
              continue;
            }
            if (navigation != null && dirName.startsWith("navigation"))
              navigation.add(f.getFileName().toString().replaceAll("\\.xml$", ""));
            String x = read(f);
            // Macro references are replaced textually by their values before the definitions
            // themselves are removed on the next line.
            for (Map.Entry<String, String> m : macros.entrySet()) x = x.replace("@macro/" + m.getKey(), m.getValue());
            x = x.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
            // android:lStar is removed as an attribute, a style item and a declared attr.
            x = x.replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
            x = x.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
            x = x.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            if (values) {
              x = x.replaceAll("<id name=", "<item type=\"id\" name=");
              // A declared framework attribute loses its format: <attr name="android:textColor"
              // format="color"/> becomes <attr name="android:textColor"/>. quoteReplacement keeps
              // any $ or backslash in the matched text literal.
              x = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(x)
                  .replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
              // A percentage dimen becomes a fraction: <dimen name="w">50%</dimen> turns into an
              // item of type dimen with format fraction.
              x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
              // Outside values, each @id reference becomes @+id, so aapt creates the id even if no
              // values file declares it.
              x = x.replace("\"@id/", "\"@+id/");
            }
            // References follow the renamed folders, in values files as well as others.
            if (navigation != null) x = x.replace("@navigation/", "@xml/");
            Files.writeString(dest, x);
          }
        }
      }
    }
  }

  // ---- manifest ----

  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider", "meta-data");

  /** The app's manifest with the libraries' components, meta-data and permissions added. */
  static void mergeManifest(Path app, Collection<Lib> libs, Path merged) throws Exception {
    Document doc = parse(app);
    Element root = doc.getDocumentElement();
    Element application = (Element) root.getElementsByTagName("application").item(0);
    // Keys are tag:android:name, taken from both the root and application, so a later library
    // entry equal to one from the app or an earlier library is recognised.
    Set<String> names = new HashSet<>();
    for (Element e : children(root)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANS, "name"));
    for (Element e : children(application)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANS, "name"));
    for (Lib lib : libs) {
      // lib.manifest is set even when the AAR has no manifest, hence the existence test.
      if (!Files.exists(lib.manifest)) continue;
      Element libRoot = parse(lib.manifest).getDocumentElement();
      for (Element e : children(libRoot)) {
        // Each new permission goes before application; other top-level library elements are not
        // copied.
        if (e.getTagName().equals("uses-permission") && names.add("uses-permission:" + e.getAttributeNS(ANS, "name")))
          root.insertBefore(doc.importNode(e, true), application);
      }
      NodeList apps = libRoot.getElementsByTagName("application");
      if (apps.getLength() == 0) continue;
      for (Element e : children((Element) apps.item(0))) {
        String key = e.getTagName() + ":" + e.getAttributeNS(ANS, "name");
        // Only components and meta-data are merged; any other application child of a library is
        // left out.
        if (!COMPONENTS.contains(e.getTagName())) continue;
        if (!names.add(key)) {
          // Both declare it (androidx.startup's provider): keep one, with the meta-data of all.
          for (Element mine : children(application)) {
            if ((mine.getTagName() + ":" + mine.getAttributeNS(ANS, "name")).equals(key)) {
              for (Element meta : children(e)) if (meta.getTagName().equals("meta-data")) mine.appendChild(doc.importNode(meta, true));
            }
          }
          continue;
        }
        application.appendChild(doc.importNode(e, true));
      }
    }
    // Stripping after the merge also removes tools attributes that came in from libraries.
    stripTools(root);
    StringWriter w = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
    Files.createDirectories(merged.getParent());
    // Placeholders such as provider authorities written with ${applicationId} take the app's
    // package, replaced in the serialized text.
    Files.writeString(merged, w.toString().replace("${applicationId}", appPackage));
  }

  static void stripTools(Element e) {
    NamedNodeMap attrs = e.getAttributes();
    // Walks backwards because removing an attribute shifts the indices of those after it.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Node a = attrs.item(i);
      if ("http://schemas.android.com/tools".equals(a.getNamespaceURI())) e.removeAttributeNode((Attr) a);
    }
    for (Element c : children(e)) stripTools(c);
  }

  // ---- R classes ----

  /** Reads aapt's R.txt as "type name" -> the rest of the line (the value). */
  static Map<String, String> readSymbols(Path rTxt) throws IOException {
    // A line int drawable icon 0x7f020001 is stored as drawable icon to int 0x7f020001; an int[]
    // styleable line keeps its braces as the value. Lines with fewer than four fields are skipped.
    Map<String, String> symbols = new LinkedHashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) symbols.put(p[1] + " " + p[2], p[0] + " " + p[3]);
    }
    return symbols;
  }

  /** aapt v1 has no navigation type: the graphs were built as xml, and R.navigation names them. */
  static void addNavigation(Path rJava, Set<String> navigation) throws IOException {
    // With nav_graph collected, the class gains nav_graph = R.xml.nav_graph; it is inserted before
    // the last brace, which closes class R.
    if (navigation.isEmpty()) return;
    String r = read(rJava);
    StringBuilder cls = new StringBuilder("    public static final class navigation {\n");
    for (String name : navigation) cls.append("        public static final int ").append(name).append(" = R.xml.").append(name).append(";\n");
    cls.append("    }\n");
    int end = r.lastIndexOf('}');
    Files.writeString(rJava, r.substring(0, end) + cls + r.substring(end));
  }

  /** One R per library package, holding the names of its R.txt with the app's values. */
  static void writeLibraryRs(Collection<Lib> libs, Map<String, String> symbols, Path gen) throws IOException {
    // TreeMaps keep packages, types and names sorted, and libraries that share a package fill one
    // R; the app's own package is skipped because aapt wrote it.
    Map<String, TreeMap<String, TreeMap<String, String>>> byPackage = new TreeMap<>();
    for (Lib lib : libs) {
      if (lib.rTxt == null || lib.pkg == null || lib.pkg.equals(appPackage)) continue;
      TreeMap<String, TreeMap<String, String>> types = byPackage.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
      List<String> lines = Files.readAllLines(lib.rTxt);
      for (String line : lines) {
        String[] p = line.split(" ", 4);
        // Styleable ints are indices, not ids, so they are built by libraryStyleables; names the
        // app's table lacks are left out.
        if (p.length < 3 || p[1].equals("styleable")) continue;
        String value = symbols.get(p[1] + " " + p[2]);
        if (value == null) continue;
        types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], value);
      }
      // Always creates the styleable entry, so each library R has a styleable class, empty when
      // nothing matches.
      libraryStyleables(lines, symbols, types.computeIfAbsent("styleable", k -> new TreeMap<>()));
    }
    for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> pkg : byPackage.entrySet()) {
      StringBuilder r = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, TreeMap<String, String>> type : pkg.getValue().entrySet()) {
        r.append("  public static final class ").append(type.getKey()).append(" {\n");
        for (Map.Entry<String, String> s : type.getValue().entrySet()) {
          String[] v = s.getValue().split(" ", 2);
          // The type comes from the app's value: int 0x7f010000 yields int with 0x7f010000, while
          // an int[] value's braces are prefixed with new int[].
          String value = v[0].equals("int[]") ? "new int[] " + v[1] : v[1];
          r.append("    public static final ").append(v[0]).append(' ').append(s.getKey()).append(" = ").append(value).append(";\n");
        }
        r.append("  }\n");
      }
      r.append("}\n");
      Path file = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, r.toString());
    }
  }

  /**
   * A library's styleables from its own R.txt: framework attributes keep their ids (the app's
   * table, built against API 29, lacks newer ones such as android:lStar, which the libraries read),
   * the library's own attributes take the app's ids, and each array is sorted again by id.
   */
  static void libraryStyleables(List<String> lines, Map<String, String> symbols, Map<String, String> out) {
    Map<String, List<Long>> arrays = new LinkedHashMap<>();
    for (String line : lines) {
      // Parses lines such as int[] styleable Foo { 0x01010034, 0x7f030010 }; Long.decode reads the
      // hex.
      Matcher m = Pattern.compile("int\\[\\] styleable (\\S+) \\{(.*)\\}").matcher(line);
      if (!m.matches()) continue;
      List<Long> ids = new ArrayList<>();
      for (String id : m.group(2).split(",")) if (!id.isBlank()) ids.add(Long.decode(id.trim()));
      arrays.put(m.group(1), ids);
    }
    // Each child belongs to the longest styleable name it starts with (FloatingActionButton_Behavior_Layout_x
    // is not FloatingActionButton's).
    Map<String, List<String[]>> childLines = new HashMap<>();
    List<String> byLength = new ArrayList<>(arrays.keySet());
    byLength.sort(Comparator.comparingInt(String::length).reversed());
    for (String line : lines) {
      String[] p = line.split(" ");
      // Child lines such as int styleable Foo_bar 1 give the position of bar in Foo's array.
      if (p.length != 4 || !p[0].equals("int") || !p[1].equals("styleable")) continue;
      byLength.stream().filter(n -> p[2].startsWith(n + "_")).findFirst()
          .ifPresent(n -> childLines.computeIfAbsent(n, k -> new ArrayList<>()).add(p));
    }
    for (Map.Entry<String, List<Long>> styleable : arrays.entrySet()) {
      String name = styleable.getKey();
      TreeMap<Long, String> children = new TreeMap<>();
      for (String[] p : childLines.getOrDefault(name, List.of())) {
        String attr = p[2].substring(name.length() + 1);
        int index = Integer.parseInt(p[3]);
        // A child whose position lies past its array is dropped.
        if (index >= styleable.getValue().size()) continue;
        long id = styleable.getValue().get(index);
        // The top byte 0x01 marks a framework attribute, whose id stays; any other is replaced by
        // the app's id of the same attr, and dropped if the app has none. Foo_fabSize looks up
        // attr fabSize.
        if (id >>> 24 != 0x01) {
          String app = symbols.get("attr " + attr);
          if (app == null) continue;
          id = Long.decode(app.split(" ", 2)[1]);
        }
        // Keyed by id, so the children come out in ascending id order.
        children.put(id, p[2]);
      }
      // A styleable that lost all its children is omitted; one that was empty to begin with is
      // written empty.
      if (children.isEmpty() && !styleable.getValue().isEmpty()) continue;
      // The array is written in hex and each child gets its position in it: children a at
      // 0x01010034 and b at 0x7f030010 give { 0x01010034, 0x7f030010 }, a = 0 and b = 1.
      out.put(name, "int[] { " + children.keySet().stream().map(id -> String.format("0x%08x", id))
          .collect(Collectors.joining(", ")) + " }");
      int i = 0;
      for (String child : children.values()) out.put(child, "int " + i++);
    }
  }

  // ---- small helpers ----

  static List<Path> readList(Path file) throws IOException {
    // A missing list means no entries; the list returned is mutable because main and checkPoms
    // change it.
    if (!Files.exists(file)) return new ArrayList<>();
    // Entries are split on the platform's path separator, and trim drops the trailing newline.
    return Arrays.stream(read(file).trim().split(File.pathSeparator)).filter(s -> !s.isBlank())
        .map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }

  static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        // An entry whose normalized path leaves the target folder, such as ../x, is skipped.
        Path dest = to.resolve(e.getName()).normalize();
        if (!dest.startsWith(to)) continue;
        Files.createDirectories(dest.getParent());
        // Copies only the bytes of the current entry, since the stream stops at the entry's end.
        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // Output goes to the build log through inheritIO, and a nonzero exit stops the build before
    // R.txt is read.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
  }

  static long newest(Path dir) throws IOException {
    // A missing folder counts as 0, so it never makes the resources look out of date.
    if (!Files.exists(dir)) return 0;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order puts each path after its children, so folders are empty when deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static String read(Path f) throws IOException {
    return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Needed for getAttributeNS with the Android namespace to find anything.
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(f.toFile());
  }

  static String attr(Element e, String ns, String name) {
    return ns == null ? e.getAttribute(name) : e.getAttributeNS(ns, name);
  }

  static String text(Element e, String tag) {
    // Only direct children are searched, and the first match wins; null when there is none.
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c.getTextContent().trim();
    return null;
  }

  static List<Element> children(Element e) {
    List<Element> list = new ArrayList<>();
    // Returns a new list of element children, skipping text and comments, so changes to the DOM
    // while looping over it do not affect the loop.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
    return list;
  }
}
