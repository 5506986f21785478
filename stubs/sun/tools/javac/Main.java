/*
 * A stand-in for the old compiler class sun.tools.javac.Main, which today's JDK no longer has.
 * It hands the arguments to the JDK's own compiler and, as the old compiler did, ends with
 * System.exit(0) on success and System.exit(1) otherwise.
 */
package sun.tools.javac;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main {
    public static void main(String[] args) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-depend")) {
                continue; // the old dependency switch; today's compiler refuses it
            }
            options.add(args[i]);
            if (args[i].equals("-classpath") && i + 1 < args.length) {
                // ";" is turned into the platform's separator here, unlike the old compiler, which
                // took only the platform's own separator.
                options.add(args[++i].replace(";", File.pathSeparator));
            }
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        int result = compiler.run(null, System.out, System.err, options.toArray(new String[0]));
        System.exit(result == 0 ? 0 : 1);
    }
}
