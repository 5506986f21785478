/*
 * Compiles two small classes with the JDK compiler into separate folders, loads one of them by its
 * class file path through FLMClassLoader and calls it. It also checks calculateClassName's results
 * for class files inside and outside the given class folders and for bare names.
 */
package tallafen.lang;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FLMClassLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsAClassFromItsFileAndWhatItReferencesFromTheClassPath() throws Exception {
        File app = tmp.newFolder("app");
        File lib = tmp.newFolder("lib");
        File helper = new File(lib, "Helper.java");
        Files.write(helper.toPath(), "public class Helper { public static String name() { return \"Helper\"; } }".getBytes());
        File hello = new File(app, "Hello.java");
        Files.write(hello.toPath(), "public class Hello { public static String greet() { return \"Hello \" + Helper.name(); } }".getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", lib.getPath(), helper.getPath());
        // Hello is compiled against lib and only into app, so loading it needs Helper from the
        // loader's classpath.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", lib.getPath(), "-d", app.getPath(), hello.getPath());

        // The classpath begins with a folder that does not exist, so Helper has to be found in the
        // second ";"-separated entry.
        FLMClassLoader loader = new FLMClassLoader("/nowhere;" + lib.getPath());
        Class clazz = loader.loadClass(new File(app, "Hello.class").getPath());
        assertEquals("Hello", clazz.getName());
        assertEquals("Hello Helper", clazz.getMethod("greet").invoke(null));
        // greet's declaring class is Hello, so this asserts that the loader itself defined Hello
        // rather than another loader.
        assertEquals(loader, clazz.getMethod("greet").getDeclaringClass().getClassLoader());
    }

    @Test
    public void calculatesTheClassNameFromTheClassDirectories() {
        String s = File.separator;
        // The file lies under /src, the second classpath entry, so the folders between that entry
        // and the file, a and b, become the package.
        assertEquals("a.b.C", FLMClassLoader.calculateClassName(s + "src" + s + "a" + s + "b" + s + "C.class", s + "lib;" + s + "src"));
        // /src/a/C.class lies outside the only class folder, /lib, so no package is taken from the
        // path and the name is just C.
        assertEquals("C", FLMClassLoader.calculateClassName(s + "src" + s + "a" + s + "C.class", s + "lib"));
        assertEquals("Hello", FLMClassLoader.calculateClassName("Hello.class", null));
        assertEquals("a.b.C", FLMClassLoader.calculateClassName("a.b.C", null));
    }
}
