/*
 * Checks the modular inverse against one known value and one non-coprime pair, and checks that
 * intSqrt rounds up.
 */
package dma;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class HelpersTest {

    @Test
    void inverze() throws Exception {
        assertEquals(51, Helpers.inverze(78, 97));
        // 6 and 9 share the factor 3, so the algorithm ends with gcd 3 and throws.
        assertThrows(InverzeNeexistujeException.class, () -> Helpers.inverze(6, 9));
    }

    @Test
    void intSqrtZaokrouhlujeNahoru() {
        // 5929 is 77 squared, so the root is exact; 5930 lies just above it, so the result rounds
        // up to 78.
        assertEquals(BigInteger.valueOf(77), Helpers.intSqrt(BigInteger.valueOf(5929)));
        assertEquals(BigInteger.valueOf(78), Helpers.intSqrt(BigInteger.valueOf(5930)));
    }
}
