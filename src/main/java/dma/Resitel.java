/*
 * Solves a three-part assignment read from a text file, writing a plain-text trace to one stream
 * and a LaTeX document to another. Part one solves a system of congruences by the Chinese
 * remainder theorem and splits the chosen solution into five two-digit values c0..c4. Part two
 * puts those values into a matrix key modulo Z, inverts the key through Matice and decrypts two
 * messages; the second message gives r0..r4. Part three puts the r values into an RSA modulus,
 * factors it by Fermat's method and decrypts the ciphertext to ASCII. The public resit tries
 * successive solution indices with discarded output until one run passes its checks, then repeats
 * that run with the real streams. Assignment text and short answers go to the LaTeX stream as they
 * are found, while the detailed steps collect in a buffer that is appended just before the
 * document ends.
 */
package dma;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Resitel {

    /**
     * Row width, in characters, used when long numbers in part three are broken across LaTeX array
     * rows; a {...} placeholder counts as one character.
     */
    public static int SIRKACISLA = 65;

    /**
     * Compiles with MULTILINE and DOTALL, so '.' in any pattern given here also matches line
     * breaks and a match can span several lines of the task file.
     */
    public static Matcher matcher(String regexp, String contentString) {
        if (contentString == null) {
            throw new NullPointerException("Input value cannot be null");
        }
        return Pattern.compile(regexp, Pattern.MULTILINE | Pattern.DOTALL).matcher(contentString);
    }


    /**
     * Formats a number as a LaTeX array of 20-character rows. Every row but the last spans both
     * columns, and the last row has a bullet in the right column. The input must be non-empty,
     * because the last chunk is always read.
     */
    public static String dlouheCislo(String cislo) {
        String ret = "";
        ret += "\\left(\\begin{array}{lr}";
        List<String> casti = rozdelCislo(cislo, 20);
        for (int e = 0; e < casti.size() - 1; e++) {

            ret += "\\multicolumn{2}{l}{" + casti.get(e) + "}\\\\\r\n";
        }
        ret += casti.get(casti.size() - 1) + "&\\bullet\\\\\r\n";
        ret += "\\end{array}\\right)";
        return ret;
    }

    /**
     * Returns the text between the count-th occurrence of stringBefore and the stringAfter that
     * follows it, with surrounding whitespace dropped; both delimiters are matched literally. The
     * group is lazy and DOTALL is on, so it stops at the nearest stringAfter even across lines.
     * Each search resumes at the end of the previous match, so occurrences never overlap. Returns
     * null when fewer than count occurrences exist.
     */
    private static String getStringBetween(String content, String stringBefore, String stringAfter, int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Finding count is less than 1");
        }

        stringBefore = Pattern.quote(stringBefore);
        stringAfter = Pattern.quote(stringAfter);
        Matcher matcher = matcher(stringBefore + "\\s*(.+?)\\s*" + stringAfter, content);

        int start = 0;
        for (int i = 1; i <= count; i++) {
            if (!matcher.find(start)) {
                return null;
            }
            if (i == count) {
                return matcher.group(1);
            }
            start = matcher.end();
        }
        return null;
    }

    /**
     * Tries solution indices 1 to 49 in order. Each trial runs with null streams, so its output is
     * thrown away; the first index whose run returns true is run again into os and texos. Returns
     * false if no index succeeds, and in that case nothing is written to either stream.
     */
    public static boolean resit(String filename, OutputStream os, OutputStream texos) {
        for (int k = 1; k < 50; k++) {
            if (resit(filename, k, null, null)) {
                resit(filename, k, os, texos);
                return true;
            }
        }
        return false;
    }

    /**
     * Cuts cislo into chunks of sirka characters, treating each {...} group as a single character
     * so that placeholders are never split. Example with width 3: "12{r_0}34" gives "12{r_0}" and
     * "34". A non-empty string always yields at least one chunk, which the callers rely on when
     * they take the last one.
     */
    private static List<String> rozdelCislo(String cislo, int sirka) {
        List<String> ret = new ArrayList<>();
        int p = 0;
        int lasti = 0;
        for (int i = 0; i < cislo.length(); i++) {
            if (cislo.charAt(i) == '{') {
                // Jumps to the closing brace; the loop's i++ then moves past it, so the whole
                // group advances p by one.
                i = cislo.indexOf("}", i);
            }
            p++;
            if (p == sirka) {
                ret.add(cislo.substring(lasti, i + 1));
                p = 0;
                lasti = i + 1;
            }
        }
        if (p > 0) {
            ret.add(cislo.substring(lasti));
        }
        return ret;
    }

    /**
     * Runs every part for the kolikate-th smallest non-negative CRT solution. It returns false
     * when some c value is not below Z, or when Fermat's search passes 500 steps. Each failure
     * lets the caller move on to the next index, which changes c, then r, then the RSA modulus.
     */
    public static boolean resit(String filename, int kolikate, OutputStream os, OutputStream texos) {
        PrintStream out = null;
        PrintStream texout = null;
        // Collects the detailed solution, which is written out only at the end, after the
        // assignment and answers.
        ByteArrayOutputStream bosReseni = new ByteArrayOutputStream();
        PrintStream texout2 = null;
        try {
            texout2 = new PrintStream(bosReseni, true, "utf8");
        } catch (UnsupportedEncodingException ex) {

        }
        int priklad = 0;
        // Takes the task number from a name such as "dir/uloha_07.txt" (giving 7), skipping
        // leading zeros; priklad stays 0 if the name does not fit.
        Matcher mfname = matcher(".*uloha_0*([1-9][0-9]*).txt", filename);
        if (mfname.find()) {
            priklad = Integer.parseInt(mfname.group(1));
        }
        // A null stream is replaced by a throwaway buffer, so the rest of the method can print
        // without checking which mode it runs in.
        if (os == null) {
            try {
                out = new PrintStream(new ByteArrayOutputStream(), true, "utf8");
            } catch (UnsupportedEncodingException ex) {
            }
        } else {
            try {
                out = new PrintStream(os, true, "utf8");
            } catch (UnsupportedEncodingException ex) {
            }
        }

        if (texos == null) {
            try {
                texout = new PrintStream(new ByteArrayOutputStream(), true, "utf8");
            } catch (UnsupportedEncodingException ex) {
            }
        } else {
            try {
                texout = new PrintStream(texos, true, "utf8");
            } catch (UnsupportedEncodingException ex) {
            }
        }

        String data = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            StringBuffer buf = new StringBuffer();
            char[] readbuf = new char[1024];
            int pocet = 0;
            // read returns -1 at end of file, which ends the loop; the file is read whole into
            // data.
            while ((pocet = br.read(readbuf)) > 0) {
                buf.append(readbuf, 0, pocet);

            }
            br.close();
            data = buf.toString();
        } catch (IOException ex) {
            // A read failure ends the whole process with status 1 instead of returning false, even
            // during the silent trial runs.
            System.err.println("Chyba pri cteni souboru " + filename);
            System.exit(1);
        }
        // Preamble and header of the assignment document; the name and tutor values come from
        // Main.
        texout.println("\\documentclass[a4paper,12pt]{report}");
        texout.println("\\usepackage[czech, english]{babel}");
        texout.println("\\usepackage[utf8]{inputenc}");
        texout.println("\\usepackage{MnSymbol}");
        texout.println("\\usepackage{fullpage}");
        texout.println("\\begin{document}");
        texout.println("\\begin{flushright}");
        texout.println("\\begin{tabular}{ll}");
        texout.println("Jméno:&" + Main.jmeno + "\\\\");
        texout.println("Cvičící:&" + Main.cvicici);
        texout.println("\\end{tabular}");
        texout.println("\\end{flushright}");
        texout.println("\\section*{\\begin{center}Úloha " + priklad + ".\\end{center}}");

        texout.println("\\begin{itemize}");
        texout.println("\\renewcommand{\\labelitemi}{$\\filledtriangleright$}");
        texout.println("\\item \\textbf{Příklad " + priklad + ".1}");
        texout.println();
        //Priklad 1
        texout.println("Nalezněte nejmenší nezáporné řešení soustavy:");
        texout.println("\\begin{eqnarray*}");

        out.println("Nomad Resitel domacich ukolu z Y01DMA v " + Main.verze);
        out.println("===========================================");
        out.println("----- Priklad 1 --------");
        // From here texout2 receives the step-by-step solution, kept separate from the assignment
        // text in texout.
        texout2.println("\\newpage\\subsection*{\\begin{center}Podrobné řešení\\end{center}}");
        texout2.println("\\begin{itemize}");
        texout2.println("\\renewcommand{\\labelitemi}{$\\filledtriangleright$}");
        texout2.println("\\item \\textbf{Příklad " + priklad + ".1}");
        texout2.println();
        String crt = getStringBetween(data, "<crt>", "</crt>", 1);
        // Only lines written exactly as "x = r mod m", with single spaces, are recognised; other
        // lines in the crt section are ignored.
        Pattern crtPat = Pattern.compile("x = ([0-9]+) mod ([0-9]+)");
        Matcher m = crtPat.matcher(crt);
        List<Long> zbytky = new ArrayList<>();
        List<Long> mody = new ArrayList<>();
        while (m.find()) {
            zbytky.add(Long.parseLong(m.group(1)));
            mody.add(Long.parseLong(m.group(2)));
        }
        long x = 0;
        long M = 1;
        String mstr = "";
        String texmstr = "";

        // Builds M as the product of all moduli and prints each congruence to the assignment.
        for (int i = 0; i < mody.size(); i++) {
            texout.println("x\\equiv&" + zbytky.get(i) + "\\,\\bmod\\," + mody.get(i) + "\\\\");
            if (i > 0) {
                mstr += "*";
                texmstr += "\\cdot";
            }
            mstr += mody.get(i);
            texmstr += mody.get(i);
            M *= mody.get(i);
        }
        texout.println("\\end{eqnarray*}");
        texout2.println("Řešení bude v \\(\\textbf{Z}_M\\), kde \\(M = " + texmstr + " = " + M + "\\)");
        out.println("Reseni bude v ZM, kde M = " + mstr + " = " + M);
        texout.println("Nalezené řešení uvažujte jako 10-ti místné a výsledek rozdělte na posloupnost dvouciferných čísel. Tato čísla označte po řadě \\(c_0,\\ldots,c_4\\).");
        String celyStr = "";
        String celyStr2 = "";

        String texcelyStr = "";
        String texcelyStr2 = "";
        List<String> acka = new ArrayList<>();
        List<String> texacka = new ArrayList<>();
        // For each congruence, soucin is the product of the other moduli and acko is its inverse
        // modulo the own modulus; the term r_i*soucin*acko is added to x. Example with 2 mod 3, 3
        // mod 5, 2 mod 7: 2*35*2 + 3*21*1 + 2*15*1 = 233, and 233 mod 105 = 23.
        for (int i = 0; i < zbytky.size(); i++) {
            String soucinStr = "";
            String texsoucinStr = "";
            long soucin = 1;
            int pos = 0;
            for (int j = 0; j < zbytky.size(); j++) {
                if (j != i) {
                    if (pos > 0) {
                        soucinStr += "*";
                        texsoucinStr += "\\cdot ";
                    }
                    soucinStr += mody.get(j);
                    texsoucinStr += mody.get(j);

                    soucin *= mody.get(j);
                    pos++;
                }
            }
            if (i > 0) {
                celyStr += " + ";
                texcelyStr += " + ";

                celyStr2 += " + ";
                texcelyStr2 += " + ";

                // Closes and reopens display math before the fourth term so that long sums wrap
                // onto a new line.
                if (i == 3) {
                    texcelyStr += "$$\r\n$$ + ";
                    texcelyStr2 += "$$\r\n$$ + ";
                }
            }
            celyStr += zbytky.get(i) + "*" + "(" + soucinStr + "*a" + i + ")";
            texcelyStr += zbytky.get(i) + "\\cdot" + "(" + texsoucinStr + "\\cdot a_" + i + ")";
            long acko = 1;
            try {
                // If no inverse exists, acko stays 1 and this congruence adds nothing to x,
                // although its line is still printed.
                acko = Helpers.inverze(soucin % mody.get(i), mody.get(i));
                x += zbytky.get(i) * soucin * acko;
            } catch (InverzeNeexistujeException ex) {

            }
            // Reduced only after x has used the full product; the shown reduced value is what the
            // inverse was taken of.
            soucin = soucin % mody.get(i);
            acka.add("a" + i + " = inverze(" + soucinStr + ") mod " + mody.get(i) + " = inverze(" + soucin + ") mod " + mody.get(i) + " = " + acko);
            texacka.add("$$a_" + i + " = (" + texsoucinStr + ")^{-1} \\bmod " + mody.get(i) + " = (" + soucin + ")^{-1} \\bmod " + mody.get(i) + " = " + acko + "$$");

            try {
                // Adds the text from Helpers.inverzeStr for the same reduced value; when no
                // inverse exists, nothing is added.
                texacka.add(Helpers.inverzeStr(soucin % mody.get(i), mody.get(i)));
            } catch (InverzeNeexistujeException ex) {

            }
            celyStr2 += zbytky.get(i) + "*" + "(" + soucinStr + "*" + acko + ")";
            texcelyStr2 += zbytky.get(i) + "\\cdot" + "(" + texsoucinStr + "\\cdot " + acko + ")";

        }
        out.println("x = " + celyStr);
        texout2.println("$$x = " + texcelyStr + "$$");

        for (int ai = 0; ai < acka.size(); ai++) {
            out.println(acka.get(ai));
        }

        for (int ai = 0; ai < texacka.size(); ai++) {
            texout2.println(texacka.get(ai));
        }

        out.println("x = " + celyStr2);
        texout2.println("$$x = " + texcelyStr2 + "$$");
        out.println("x = " + x + " = " + (x % M) + " mod " + M);
        texout2.println("$$x = " + x + " = " + (x % M) + " \\bmod " + M + "$$");
        x %= M;
        // The kolikate-th smallest non-negative solution is x + (kolikate-1)*M; with the example
        // above and kolikate 2, that is 23 + 105 = 128.
        if (kolikate > 1) {
            out.println("x = x + " + (kolikate - 1) + "*M" + "   (hleda se " + kolikate + ". nejmensi reseni)");
            out.println("x = " + x + " + " + (kolikate - 1) + "*" + M + " = " + (x + (kolikate - 1) * M));
            texout2.println("Hledá se " + kolikate + ". nejmenší řešení");
            texout2.println("$$x_" + kolikate + " = " + x + " + " + (kolikate - 1) + "\\cdot " + M + " = "+(x + (kolikate - 1) * M) + "$$");
        }
        x += (kolikate - 1) * M;
        // Splits the last ten digits into two-digit groups from the top: 1234567890 gives c0=12,
        // c1=34, c2=56, c3=78, c4=90.
        long c4 = (x % 100);
        long c3 = (x / 100) % 100;
        long c2 = (x / 10000) % 100;
        long c1 = (x / 1000000) % 100;
        long c0 = (x / 100000000) % 100;
        texout2.println("Řešení příkladu je posloupnost \\(c_0=" + c0 + ",c_1=" + c1 + ",c_2=" + c2 + ",c_3=" + c3 + ",c_4=" + c4 + "\\)");
        texout.println("\\item \\textbf{Řešení " + priklad + ".1}");
        texout.println();
        texout.println("Řešení příkladu je posloupnost \\(c_0=" + c0 + ",c_1=" + c1 + ",c_2=" + c2 + ",c_3=" + c3 + ",c_4=" + c4 + "\\)");
        out.println("c0=" + c0);
        out.println("c1=" + c1);
        out.println("c2=" + c2);
        out.println("c3=" + c3);
        out.println("c4=" + c4);

        //Priklad 2
        texout.println("\\item \\textbf{Příklad " + priklad + ".2}");
        texout.println();
        out.println("----- Priklad 2 --------");
        texout2.println("\\item \\textbf{Příklad " + priklad + ".2}");
        texout2.println();
        // The captured section starts right after the text "<priklad 2", so everything up to the
        // closing tag is searched below.
        String priklad2 = getStringBetween(data, "<priklad 2", "</priklad 2>", 1);
        Matcher mZ = matcher("Zadani je v Z_\\{([0-9]+)\\}", priklad2);
        // With the default of 1, any nonzero c value fails the checks below.
        int Z = 1;
        if (mZ.find()) {
            Z = Integer.parseInt(mZ.group(1));
        }
        // Every c must be a valid element of Z_Z; otherwise this index is rejected before the key
        // is built.
        if (c0 >= Z) {
            return false;
        }
        if (c1 >= Z) {
            return false;
        }
        if (c2 >= Z) {
            return false;
        }
        if (c3 >= Z) {
            return false;
        }
        if (c4 >= Z) {
            return false;
        }
        texout.println("Pracujte v \\( \\textbf{Z}_{" + Z + "}\\) a dešifrujte zprávu");
        String strzprava1 = getStringBetween(priklad2, "<zprava>", "</zprava>", 1);
        texout.println("\\[" + strzprava1 + "\\]");
        // Commas become "|" and brackets are dropped, so "(1,2,3,4,5)" becomes "1|2|3|4|5" for the
        // Matice constructor below.
        strzprava1 = strzprava1.replace(",", "|").replaceAll("[\\(\\)]", "");
        String klic = getStringBetween(priklad2, "<klic>", "</klic>", 1);
        // Rows of the key become "|"-separated and runs of spaces collapse to one, giving "a b|c
        // d" style text that is printed to LaTeX with & and \\ below.
        klic = klic.replaceAll("\r?\n", "|");
        klic = klic.replaceAll(" +", " ");
        klic = klic.replace(" | ", "|");
        texout.println("víte-li, že byla použita šifra s šifrovacím klíčem");
        texout.println("$$\\left(\\begin{array}{ccccc}");
        texout.println(klic.replace(" ", "&").replace("|", "\\\\"));
        texout.println("\\end{array}\\right)$$");
        texout.println("kde \\(c_0,\\ldots,c_4\\) jsou hodnoty získané z předešlé úlohy. Dešifrovanou zprávu převeďte na text za použití kódování:");
        texout.println("$$\\begin{array}{ccc}");
        texout.println("A\\mapsto 01 & B\\mapsto 02 & C\\mapsto 03 \\\\");
        texout.println("&\\vdots&\\\\");
        texout.println("\\cdots & Z\\mapsto 26 &");
        texout.println("\\end{array}");
        texout.println("$$");

        // Substituted only after the key has been printed, so the assignment shows c_0..c_4 while
        // the matrix gets the numbers.
        klic = klic.replace("c_0", c0 + "");
        klic = klic.replace("c_1", c1 + "");
        klic = klic.replace("c_2", c2 + "");
        klic = klic.replace("c_3", c3 + "");
        klic = klic.replace("c_4", c4 + "");

        texout.println("Dále dešifrujte zprávu");
        // The second zprava element inside the part-two section; the search begins after the end
        // of the first match.
        String strzprava2 = getStringBetween(priklad2, "<zprava>", "</zprava>", 2);
        texout.println("\\[" + strzprava2 + "\\]");
        strzprava2 = strzprava2.replace(",", "|").replaceAll("[\\(\\)]", "");
        texout.println("Zpráva byla zašifrována stejnou metodou jako v předchozím případě. Výslednou zprávu nepřevádějte na text, ale označte její hodnoty po řadě \\(r_0,\\ldots,r_4.\\) Tyto hodnoty použijete v následující úloze.");

        Matice sifrovaciKlic = new Matice(klic, Z);

        // The copy is inverted, so sifrovaciKlic stays the unchanged encryption key for printing.
        Matice desifrovaciKlic = sifrovaciKlic.kopie();

        texout2.println("Šifrovací klíč:");
        texout2.println(sifrovaciKlic.toTex());

        out.println("Sifrovaci klic");
        out.print(sifrovaciKlic);
        // Outputs are set before inverzniMatice so that its steps are written to the trace and to
        // the detailed solution.
        desifrovaciKlic.setOutput(out); //nastavi vystup pro matici
        desifrovaciKlic.setTexOutput(texout2);
        desifrovaciKlic.inverzniMatice();

        texout2.println("Výsledná inverzní matice je klíčem k dešifrování.");
        texout2.println("Vynásobíme-li tuto matici zašifrovanou zprávou, získáme dešifrovanou zprávu.");
        texout2.println("Násobíme zprávou:");

        out.println("Vysledna inverzni matice je klicem k desifrovani");
        out.println("Vynasobime-li tuto matici zasifrovanou zpravou, ziskame desifrovanou zpravu");
        out.println("Nasobime zpravou:");
        Matice zasifrovanaZprava = new Matice(strzprava1, Z);
        out.println("" + zasifrovanaZprava);

        texout2.println("" + zasifrovanaZprava.toTex());

        //Výsledek
        Matice zprava = Matice.nasobMatice(desifrovaciKlic, zasifrovanaZprava);
        texout2.println("Po vynásobení:");
        texout2.println("" + zprava.toTex());
        texout2.println("Po převedení na písmena získáme slovo ");
        out.println("Po vynasobeni:");
        out.println("" + zprava);
        out.println("Zpravu prevedeme na pismena");

        out.print("Desifrovana 1. zprava:");
        String desifText = "";
        for (int r = 0; r < zprava.getRadku(); r++) {
            // Values 1..26 map to A..Z by adding 64; only the first column of each row is read.
            desifText += (char) (64 + zprava.hodnoty[r][0]);
        }
        out.println(desifText);
        texout2.println(desifText + ".");
        texout2.println("Nyní stejným způsobem dešifrujeme druhou zprávu.");
        texout2.println("Dešifrovacím klíčem násobíme zprávu");

        out.println("Nyni stejnym zpusobem desifrujeme druhou zpravu");
        out.println("Desifrovacim klicem nasobime zpravu:");
        Matice zasifrovanaZprava2 = new Matice(strzprava2, Z);
        out.println("" + zasifrovanaZprava2);
        out.println("Po vynasobeni:");
        texout2.println("" + zasifrovanaZprava2.toTex());
        texout2.println("Po vynásobení:");
        Matice zprava2 = Matice.nasobMatice(desifrovaciKlic, zasifrovanaZprava2);
        out.println(zprava2);
        texout2.println(zprava2.toTex());
        out.println("Desifrovana 2. zprava:");

        // The r values are the first column of rows 0 to 4 of the second product, so that product
        // needs at least five rows.
        long r0 = zprava2.hodnoty[0][0];
        long r1 = zprava2.hodnoty[1][0];
        long r2 = zprava2.hodnoty[2][0];
        long r3 = zprava2.hodnoty[3][0];
        long r4 = zprava2.hodnoty[4][0];
        texout2.println("Hledaná posloupnost je \\(r_0=" + r0 + ",r_1=" + r1 + ",r_2=" + r2 + ",r_3=" + r3 + ",r_4=" + r4 + "\\)");
        out.println("r0=" + r0);
        out.println("r1=" + r1);
        out.println("r2=" + r2);
        out.println("r3=" + r3);
        out.println("r4=" + r4);

        texout.println("\\item \\textbf{Řešení " + priklad + ".2}");
        texout.println();
        texout.println("Dešifrovaná zpráva je \\textbf{" + desifText + "} a hledaná posloupnost je \\(r_0=" + r0 + ",r_1=" + r1 + ",r_2=" + r2 + ",r_3=" + r3 + ",r_4=" + r4 + "\\)");

        //priklad3
        out.println("----- Priklad 3 --------");
        texout.println("\\item \\textbf{Příklad " + priklad + ".3}");
        texout2.println("\\item \\textbf{Příklad " + priklad + ".3}");
        texout.println();
        texout.println("Dešifrujte zprávu");
        texout.println("$$\\left(\\begin{array}{lr}");
        String priklad3 = getStringBetween(data, "<priklad 3>", "</priklad 3>", 1);
        String strrsazprava = getStringBetween(priklad3, "<zprava>", "</zprava>", 1);
        // By default the whole message is one ciphertext block.
        String strrsazpravy[] = {strrsazprava};

        // A multi-line message is one ciphertext block per line (CRLF or LF), with spaces
        // removed first.
        if (strrsazprava.contains("\n")) {
            strrsazprava = strrsazprava.replace(" ", "");
            strrsazpravy = strrsazprava.split("\r?\n");
        }

        for (int z = 0; z < strrsazpravy.length; z++) {

            // Each block is printed in rows of SIRKACISLA characters, with a bullet after its
            // final row.
            List<String> casti = rozdelCislo(strrsazpravy[z], SIRKACISLA);
            for (int e = 0; e < casti.size() - 1; e++) {

                texout.println("\\multicolumn{2}{l}{" + casti.get(e) + "}\\\\");
            }
            texout.println(casti.get(casti.size() - 1) + "&\\bullet\\\\");
        }

        texout.println("\\end{array}\\right)$$");
        texout.println("víte-li, že byla použita RSA šifra s šifrovacím klíčem");

        String strrsaklic = getStringBetween(priklad3, "<klic>", "</klic>", 1);
        // Matches the whole key as a modulus made of digits and {r_k} placeholders, then
        // whitespace, then a decimal exponent.
        Matcher mklic = matcher("([0-9\\{_\\}r]+)\\s+([0-9]+)\\s*", strrsaklic);
        String strrsaklicN = "";
        String strrsaklicE = "";

        texout.println("$$(n,e) = \\left(\\begin{array}{lr}");
        // matches requires the entire key text to fit; if it does not, N and E stay empty and no
        // key rows are printed.
        if (mklic.matches()) {
            strrsaklicN = mklic.group(1);

            List<String> casti = rozdelCislo(strrsaklicN, SIRKACISLA);
            for (int e = 0; e < casti.size() - 1; e++) {

                texout.println("\\multicolumn{2}{l}{" + casti.get(e) + "}\\\\");
            }
            texout.println(casti.get(casti.size() - 1) + "&\\bullet\\\\");

            // Placeholders are replaced after the symbolic form has been printed, giving the
            // numeric modulus used for decryption.
            strrsaklicN = strrsaklicN.replace("{r_0}", "" + r0);
            strrsaklicN = strrsaklicN.replace("{r_1}", "" + r1);
            strrsaklicN = strrsaklicN.replace("{r_2}", "" + r2);
            strrsaklicN = strrsaklicN.replace("{r_3}", "" + r3);
            strrsaklicN = strrsaklicN.replace("{r_4}", "" + r4);

            strrsaklicE = mklic.group(2);
            casti = rozdelCislo(strrsaklicE, SIRKACISLA);

            for (int e = 0; e < casti.size() - 1; e++) {

                texout.println("\\multicolumn{2}{l}{" + casti.get(e) + "}\\\\");

            }
            texout.println(casti.get(casti.size() - 1) + "&\\bullet\\\\");
        }
        texout.println("\\end{array}\\right)$$");
        texout.println("kde  \\(r_0,\\ldots,r_4.\\) jsou hodnoty získané z předešlé úlohy. Dešifrovanou zprávu převeďte na text. Bylo použito ASCII kódování.");

        BigInteger rsazpravy[] = new BigInteger[strrsazpravy.length];
        for (int i = 0; i < strrsazpravy.length; i++) {
            rsazpravy[i] = new BigInteger(strrsazpravy[i]);
        }

        BigInteger rsaklicN = new BigInteger(strrsaklicN);
        BigInteger rsaklicE = new BigInteger(strrsaklicE);
        BigInteger n = rsaklicN;
        BigInteger t = Helpers.intSqrt(n);
        texout2.println("$$t = \\lceil \\sqrt{n} \\rceil = " + dlouheCislo("" + t) + "$$");
        out.println("t = zaokrouhlitNahoru(odmocnina(n))");
        out.println("t = " + t);
        // Counts Fermat steps; the loop gives up after 500 increments of t.
        long pos = 0;

        // Fermatova faktorizace: hleda se t, pro ktere je t*t - n druha mocnina
        texout2.println("$$x = t^2 - n $$");
        out.println("x = t*t - n");
        while (true) {
            BigInteger mocnina = t.multiply(t).subtract(n);
            out.println("x = " + mocnina);
            texout2.println("$$x = " + mocnina + "$$");

            BigInteger odmocnina = Helpers.intSqrt(mocnina);
            out.println("s = odmocnina(x) = " + odmocnina);
            texout2.println("$$s = \\sqrt{x} = " + odmocnina + "$$");
            // t*t - n is a perfect square s*s exactly when this holds, and then n = (t+s)(t-s).
            if (odmocnina.multiply(odmocnina).compareTo(mocnina) == 0) {
                out.println("x je presne druha mocnina cisla " + odmocnina);
                texout2.println("\\(x\\) je přesně druhá mocnina čísla \\(s\\)");
                BigInteger s = odmocnina;
                BigInteger a = t.add(s);
                out.println("a = t + s = " + t + " + " + s + " = " + a);
                texout2.println("$$a = t + s = " + dlouheCislo("" + t) + " + " + dlouheCislo("" + s) + "$$");
                texout2.println("$$a = " + dlouheCislo("" + a) + "$$");
                BigInteger b = t.subtract(s);
                out.println("b = t - s = " + t + " - " + s + " = " + b);
                texout2.println("$$b = t - s = " + dlouheCislo("" + t) + " - " + dlouheCislo("" + s) + "$$");
                texout2.println("$$b = " + dlouheCislo("" + b) + "$$");
                // With n = a*b, Euler's phi is (a-1)(b-1), which is valid when a and b are
                // distinct primes.
                BigInteger fi = a.subtract(BigInteger.ONE).multiply(b.subtract(BigInteger.ONE));
                out.println("fi = (a-1)*(b-1) = " + a.subtract(BigInteger.ONE) + "*" + b.subtract(BigInteger.ONE) + " = " + fi);
                texout2.println("$$\\phi = (a-1)\\cdot(b-1) = " + dlouheCislo("" + a.subtract(BigInteger.ONE)) + "\\cdot " + dlouheCislo("" + b.subtract(BigInteger.ONE)) + "$$");
                texout2.println("$$\\phi = " + dlouheCislo("" + fi) + "$$");
                out.println("D = inverze(E) mod fi");
                texout2.println("$$D = E^{-1} \\bmod \\phi$$");
                // BigInteger.modInverse throws ArithmeticException when E and fi share a factor.
                BigInteger rsaklicD = rsaklicE.modInverse(fi);
                out.println("D = inverze(" + rsaklicE + ") mod " + fi);
                texout2.println("$$D = " + dlouheCislo("" + rsaklicE) + "^{-1} mod " + dlouheCislo("" + fi) + "$$");
                out.println("D = " + rsaklicD);
                texout2.println("$$D = " + dlouheCislo("" + rsaklicD) + "$$");
                out.println("PuvodniZprava = zprava^D mod N");
                texout2.println("$$OT = ST^{D} \\bmod n$$");
                String strdesifrovano = "";
                for (int f = 0; f < rsazpravy.length; f++) {
                    out.println("PuvodniZprava = " + rsazpravy[f] + "^" + rsaklicD + " mod " + rsaklicN);
                    texout2.println("$$OT = " + dlouheCislo("" + rsazpravy[f]) + "^{" + dlouheCislo("" + rsaklicD) + "} \\bmod n$$");
                    // Each block is decrypted on its own, and its characters are appended in block
                    // order.
                    BigInteger desifrovano = rsazpravy[f].modPow(rsaklicD, rsaklicN);
                    out.println("PuvodniZprava = " + desifrovano);
                    texout2.println("$$OT = " + dlouheCislo("" + desifrovano) + "$$");
                    // Reads base-256 digits starting with the least significant one, so 16706
                    // (0x4142) gives "BA". A block that decrypts to 0 adds no characters.
                    while (desifrovano.compareTo(BigInteger.ZERO) > 0) {
                        BigInteger c = desifrovano.mod(new BigInteger("256"));

                        int code = c.intValue();
                        strdesifrovano = strdesifrovano + ((char) code);
                        desifrovano = desifrovano.divide(new BigInteger("256"));
                    }
                }
                out.println("Prevedenim na ASCII znaky ziskame");
                out.println("Desifrovana zprava:" + strdesifrovano);
                texout2.println("Převedením na ASCII znaky získáme:\\textbf{" + strdesifrovano + "}");
                texout.println("\\item \\textbf{Řešení " + priklad + ".3}");
                texout.println();
                texout.println("Dešifrovaná zpráva je \\textbf{" + strdesifrovano + "} .");
                break;
            } else {
                out.println("a neni druha mocnina s, pokracuji dal");
                texout2.println("\\(a\\) není přesně druhá mocnina \\(s\\), pokračuji dál");
            }
            out.print("t = t + 1 = " + t + " + 1 =");
            texout2.println("přičtu k t 1");
            t = t.add(BigInteger.ONE);
            texout2.println("$$t = " + t + "$$");
            out.println("" + t);
            pos++;
            // Returning false makes the caller try the next solution index, which yields a
            // different modulus.
            if (pos == 500) {
                return false;
            }
        }

        // Reached only through the break above, after part three has been solved.
        texout.println("\\end{itemize}");
        texout2.println("\\end{itemize}");
        try {
            // Appends the buffered detailed solution after the answers. The catch is needed
            // because write(byte[]) declares IOException.
            texout.write(bosReseni.toByteArray());
        } catch (IOException ex) {

        }
        texout.println("\\end{document}");
        return true;
    }
}
