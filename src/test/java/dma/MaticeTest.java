/*
 * Checks inverzniMatice by multiplying its result with the original matrix, and checks that a
 * singular matrix fails; the helper discards both outputs.
 */
package dma;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class MaticeTest {

    private static Matice inverze(String text, int n) {
        Matice a = new Matice(text, n);
        a.setOutput(new PrintStream(OutputStream.nullOutputStream()));
        a.setTexOutput(new PrintStream(OutputStream.nullOutputStream()));
        a.inverzniMatice();
        return a;
    }

    @Test
    void inverzeSProhozenimRadku() {
        // The first column starts with 0, which has no inverse mod 7, so the row with 3 must be
        // swapped up first.
        Matice a = new Matice("0 1 2|3 4 5|1 0 1", 7);
        Matice soucin = Matice.nasobMatice(inverze("0 1 2|3 4 5|1 0 1", 7), a);
        assertArrayEquals(new int[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}}, soucin.hodnoty);
    }

    @Test
    void singularniMaticeNemaInverzi() {
        // The second row is twice the first, so after column 0 is eliminated, column 1 holds only
        // zeros and no pivot is found.
        assertThrows(ArithmeticException.class, () -> inverze("1 2|2 4", 7));
    }
}
