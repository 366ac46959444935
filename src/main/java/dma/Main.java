package dma;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Main {

    public static String jmeno = "";
    public static String cvicici = "";
    public static String verze = "1.0";

    /**
     * Arguments: the assignment file, then optionally the student's name and the tutor's name.
     * The TeX document is written beside the assignment, with .tex in place of .txt.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Pouziti: java -jar resitel.jar uloha_NNN.txt [jmeno] [cvicici]");
            System.exit(2);
        }
        if (args.length > 1) {
            jmeno = args[1];
        }
        if (args.length > 2) {
            cvicici = args[2];
        }
        // Buffered so that no TeX file is left when no solution is found.
        ByteArrayOutputStream tex = new ByteArrayOutputStream();
        if (!Resitel.resit(args[0], System.out, tex)) {
            System.err.println("Zadne z 1. az 49. nejmensiho reseni soustavy nevyhovuje");
            System.exit(1);
        }
        Files.write(Paths.get(args[0].replaceFirst("\\.txt$", "") + ".tex"), tex.toByteArray());
    }
}
