/*
 * Runs the solver on the sample assignment, writing variants of it into a temporary directory so
 * that Main puts its .tex file beside them. The assertions look for fragments of the console
 * output and the TeX file. They cover Unix line endings, a fallback to the second smallest
 * solution, a system with no acceptable solution, and the layout of long numbers.
 */
package dma;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResitelTest {

    @TempDir
    Path dir;

    /**
     * The path is relative to the working directory, so the tests must run where the ulohy folder
     * lies.
     */
    private static String vzor() throws Exception {
        return Files.readString(Paths.get("ulohy/uloha_001.txt"));
    }

    /**
     * Returns the written path as a string, because Main and Resitel take a file name.
     */
    private String uloz(String jmeno, String obsah) throws Exception {
        return Files.writeString(dir.resolve(jmeno), obsah).toString();
    }

    private static void obsahuje(String text, String... casti) {
        for (String cast : casti) {
            // The fragment is the failure message, so a failure shows which part is missing.
            assertTrue(text.contains(cast), cast);
        }
    }

    @Test
    void mainResiVzorAZapiseTex() throws Exception {
        String soubor = uloz("uloha_001.txt", vzor());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Main prints to System.out, so the stream is swapped here and restored in finally, even
        // when main throws.
        PrintStream puvodni = System.out;
        System.setOut(new PrintStream(bos, true, "utf8"));
        try {
            Main.main(new String[]{soubor, "Jan Novák", "Petr Malý"});
        } finally {
            System.setOut(puvodni);
        }
        obsahuje(bos.toString(StandardCharsets.UTF_8), "c0=15\n", "c1=42\n", "c2=7\n", "c3=88\n", "c4=31\n",
                "Desifrovana 1. zprava:ZLATO", "r0=95\n", "r1=77\n", "r2=45\n", "r3=72\n", "r4=50\n",
                "Desifrovana zprava:Gratuluji, zprava je rozlustena!");
        // Main replaces the .txt suffix with .tex, so the document lands in the temporary
        // directory beside the copy.
        obsahuje(Files.readString(dir.resolve("uloha_001.tex")), "Jan Novák", "Petr Malý", "Úloha 1.", "\\end{document}");
    }

    @Test
    void vzorSUnixovymiKonciRadku() throws Exception {
        // Turning every CRLF into LF checks that the same results come out whichever line endings
        // the file uses.
        String soubor = uloz("uloha_004.txt", vzor().replace("\r\n", "\n"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(Resitel.resit(soubor, out, new ByteArrayOutputStream()));
        obsahuje(out.toString(StandardCharsets.UTF_8), "Desifrovana 1. zprava:ZLATO", "r4=50\n",
                "Desifrovana zprava:Gratuluji, zprava je rozlustena!");
    }

    @Test
    void dvojiceMimoZnHledaDalsiReseni() throws Exception {
        // The smallest solution 478819881 has the pair 98, not below 97; the second is the sample's.
        String soubor = uloz("uloha_002.txt", vzor().replaceFirst("(?s)<crt>.*</crt>",
                "<crt>\r\nx = 81 mod 150\r\nx = 89 mod 151\r\nx = 25 mod 157\r\nx = 85 mod 299\r\n</crt>"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(Resitel.resit(soubor, out, new ByteArrayOutputStream()));
        obsahuje(out.toString(StandardCharsets.UTF_8), "hleda se 2. nejmensi reseni", "c3=88\n",
                "Desifrovana 1. zprava:ZLATO", "r4=50\n", "Desifrovana zprava:Gratuluji, zprava je rozlustena!");
        // The four-argument form with 1 and null outputs is expected to return false, while the
        // stream form above succeeds with the second solution.
        assertFalse(Resitel.resit(soubor, 1, null, null));
    }

    @Test
    void zadneReseniNevyhovuje() throws Exception {
        // With Z_{29} in place of Z_{97}, no solution is accepted, and neither stream may receive
        // any output.
        String soubor = uloz("uloha_003.txt", vzor().replace("Z_{97}", "Z_{29}"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream tex = new ByteArrayOutputStream();
        assertFalse(Resitel.resit(soubor, out, tex));
        assertEquals(0, out.size() + tex.size());
    }

    @Test
    void dlouheCisloPoDvacetiCifrach() {
        // The 45 digits give two full rows of 20, each spanning both columns, and a last row of 5
        // digits followed by a bullet.
        assertEquals("\\left(\\begin{array}{lr}\\multicolumn{2}{l}{12345678901234567890}\\\\\r\n"
                + "\\multicolumn{2}{l}{98765432109876543210}\\\\\r\n"
                + "12345&\\bullet\\\\\r\n\\end{array}\\right)",
                Resitel.dlouheCislo("12345678901234567890" + "98765432109876543210" + "12345"));
    }
}
