package cn.org.bjca.chaos.pqc.math.ntru.polynomial;

/**
 * Extends Polynomial with getOnes and getNegOnes, which return int arrays, plus size and clear.
 */
public interface TernaryPolynomial
    extends Polynomial
{
    @Override
    IntegerPolynomial mult(IntegerPolynomial poly2);

    int[] getOnes();

    int[] getNegOnes();

    int size();

    void clear();
}
