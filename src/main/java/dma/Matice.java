package dma;

import java.io.PrintStream;

/**
 * A matrix over Z_n. The text form has rows separated by "|" and entries by spaces.
 */
public class Matice {

    public int[][] hodnoty;
    private int n;
    private PrintStream out;
    private PrintStream texout;

    public Matice(String text, int n) {
        String[] radky = text.trim().split("\\|");
        hodnoty = new int[radky.length][];
        for (int r = 0; r < radky.length; r++) {
            String[] prvky = radky[r].trim().split(" +");
            hodnoty[r] = new int[prvky.length];
            for (int s = 0; s < prvky.length; s++) {
                hodnoty[r][s] = Integer.parseInt(prvky[s]);
            }
        }
        this.n = n;
    }

    private Matice(int[][] hodnoty, int n) {
        this.hodnoty = hodnoty;
        this.n = n;
    }

    public int getRadku() {
        return hodnoty.length;
    }

    public Matice kopie() {
        int[][] kopie = new int[hodnoty.length][];
        for (int r = 0; r < hodnoty.length; r++) {
            kopie[r] = hodnoty[r].clone();
        }
        return new Matice(kopie, n);
    }

    public void setOutput(PrintStream out) {
        this.out = out;
    }

    public void setTexOutput(PrintStream texout) {
        this.texout = texout;
    }

    /**
     * The product a*b modulo the n of a, entries in 0..n-1.
     */
    public static Matice nasobMatice(Matice a, Matice b) {
        int[][] soucin = new int[a.getRadku()][b.hodnoty[0].length];
        for (int r = 0; r < soucin.length; r++) {
            for (int s = 0; s < soucin[r].length; s++) {
                long suma = 0;
                for (int i = 0; i < b.getRadku(); i++) {
                    suma += (long) a.hodnoty[r][i] * b.hodnoty[i][s];
                }
                soucin[r][s] = Math.floorMod(suma, a.n);
            }
        }
        return new Matice(soucin, a.n);
    }

    /**
     * Replaces the values by their inverse modulo n, by Gauss-Jordan elimination on [A | E], and
     * writes each step to both outputs. The pivot of a column must be invertible modulo n, so a
     * row below is swapped up when it is not.
     *
     * @throws ArithmeticException when a column has no invertible entry left, so that the matrix
     * has no inverse modulo n
     */
    public void inverzniMatice() {
        int radku = getRadku();
        int[][] e = new int[radku][2 * radku];
        for (int r = 0; r < radku; r++) {
            for (int s = 0; s < radku; s++) {
                e[r][s] = Math.floorMod(hodnoty[r][s], n);
            }
            e[r][radku + r] = 1;
        }
        out.println("Inverzni matici najdeme Gauss-Jordanovou eliminaci matice (A | E) v Z" + n);
        texout.println("Inverzní matici najdeme Gaussovou-Jordanovou eliminací matice \\((A \\mid E)\\) v \\(\\textbf{Z}_{" + n + "}\\):");
        vypis(e, radku);
        for (int s = 0; s < radku; s++) {
            int pivot = s;
            long inverze;
            while (true) {
                if (pivot == radku) {
                    throw new ArithmeticException("Matice nema inverzi modulo " + n);
                }
                try {
                    inverze = Helpers.inverze(e[pivot][s], n);
                    break;
                } catch (InverzeNeexistujeException ex) {
                    pivot++;
                }
            }
            if (pivot != s) {
                int[] radek = e[s];
                e[s] = e[pivot];
                e[pivot] = radek;
                krok("R" + (s + 1) + " <-> R" + (pivot + 1), "R_{" + (s + 1) + "} \\leftrightarrow R_{" + (pivot + 1) + "}");
            }
            if (inverze != 1) {
                for (int i = 0; i < 2 * radku; i++) {
                    e[s][i] = Math.floorMod(inverze * e[s][i], n);
                }
                krok("R" + (s + 1) + " := " + inverze + "*R" + (s + 1), "R_{" + (s + 1) + "} := " + inverze + "\\cdot R_{" + (s + 1) + "}");
            }
            for (int r = 0; r < radku; r++) {
                int nasobek = e[r][s];
                if (r != s && nasobek != 0) {
                    for (int i = 0; i < 2 * radku; i++) {
                        e[r][i] = Math.floorMod(e[r][i] - (long) nasobek * e[s][i], n);
                    }
                    krok("R" + (r + 1) + " := R" + (r + 1) + " - " + nasobek + "*R" + (s + 1), "R_{" + (r + 1) + "} := R_{" + (r + 1) + "} - " + nasobek + "\\cdot R_{" + (s + 1) + "}");
                }
            }
            vypis(e, radku);
        }
        for (int r = 0; r < radku; r++) {
            System.arraycopy(e[r], radku, hodnoty[r], 0, radku);
        }
        out.println("Inverzni matice:");
        out.print(this);
        texout.println("Inverzní matice:");
        texout.println(toTex());
    }

    private void krok(String text, String tex) {
        out.println(text);
        texout.println("$$" + tex + "$$");
    }

    private void vypis(int[][] e, int bar) {
        out.print(text(e, bar));
        texout.println(tex(e, bar));
    }

    @Override
    public String toString() {
        return text(hodnoty, 0);
    }

    public String toTex() {
        return tex(hodnoty, 0);
    }

    /**
     * Rows as plain text, one line each; a bar stands before column bar when bar is above 0.
     */
    private String text(int[][] h, int bar) {
        String format = "%" + String.valueOf(n - 1).length() + "d";
        String ret = "";
        for (int[] radek : h) {
            for (int s = 0; s < radek.length; s++) {
                ret += (s == 0 ? "" : s == bar ? " | " : " ") + String.format(format, radek[s]);
            }
            ret += System.lineSeparator();
        }
        return ret;
    }

    /**
     * Display math; a vertical line stands before column bar when bar is above 0.
     */
    private static String tex(int[][] h, int bar) {
        String sloupce = "c".repeat(h[0].length);
        if (bar > 0) {
            sloupce = sloupce.substring(0, bar) + "|" + sloupce.substring(bar);
        }
        String ret = "$$\\left(\\begin{array}{" + sloupce + "}\r\n";
        for (int r = 0; r < h.length; r++) {
            for (int s = 0; s < h[r].length; s++) {
                ret += (s == 0 ? "" : "&") + h[r][s];
            }
            ret += (r < h.length - 1 ? "\\\\" : "") + "\r\n";
        }
        return ret + "\\end{array}\\right)$$";
    }
}
