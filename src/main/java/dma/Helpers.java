package dma;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Helpers {

    /**
     * The inverse of a modulo m, in 0..m-1, by the extended Euclidean algorithm.
     */
    public static long inverze(long a, long m) throws InverzeNeexistujeException {
        return eukleides(a, m, null);
    }

    /**
     * The same computation as inverze, as TeX display-math lines joined by "\r\n": each step of
     * the extended Euclidean algorithm, then the inverse.
     */
    public static String inverzeStr(long a, long m) throws InverzeNeexistujeException {
        List<String> kroky = new ArrayList<>();
        long inverze = eukleides(a, m, kroky);
        kroky.add("$$(" + a + ")^{-1} \\bmod " + m + " = " + inverze + "$$");
        return String.join("\r\n", kroky);
    }

    /**
     * Extended Euclidean algorithm on m and a. Every remainder r is kept together with s such that
     * r = s*a mod m, so the remainder 1 gives the inverse. For example, a = 78 and m = 97 give
     * 97 = 1*78 + 19 with 19 = -1*78, 78 = 4*19 + 2 with 2 = 5*78, and 19 = 9*2 + 1 with
     * 1 = -46*78, so the inverse is 51. When kroky is not null, each step is added to it as TeX.
     */
    private static long eukleides(long a, long m, List<String> kroky) throws InverzeNeexistujeException {
        long r0 = m;
        long s0 = 0;
        long r1 = Math.floorMod(a, m);
        long s1 = 1;
        while (r1 != 0) {
            long q = r0 / r1;
            long r2 = r0 - q * r1;
            long s2 = s0 - q * s1;
            if (kroky != null) {
                kroky.add("$$" + r0 + " = " + q + "\\cdot " + r1 + " + " + r2 + ",\\qquad " + r2 + " \\equiv " + s2 + "\\cdot " + a + " \\pmod{" + m + "}$$");
            }
            r0 = r1;
            s0 = s1;
            r1 = r2;
            s1 = s2;
        }
        if (r0 != 1) {
            throw new InverzeNeexistujeException("Inverze " + a + " modulo " + m + " neexistuje, gcd = " + r0);
        }
        return Math.floorMod(s0, m);
    }

    /**
     * The ceiling of the square root of n, so a perfect square gives its exact root.
     */
    public static BigInteger intSqrt(BigInteger n) {
        BigInteger odmocnina = n.sqrt();
        if (odmocnina.multiply(odmocnina).compareTo(n) < 0) {
            odmocnina = odmocnina.add(BigInteger.ONE);
        }
        return odmocnina;
    }
}
