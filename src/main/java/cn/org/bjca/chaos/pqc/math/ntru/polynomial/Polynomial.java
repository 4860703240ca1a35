package cn.org.bjca.chaos.pqc.math.ntru.polynomial;

/**
 * Declares multiplication by IntegerPolynomial or BigIntPolynomial, an overload taking an int
 * modulus, and conversion to IntegerPolynomial.
 */
public interface Polynomial
{
    IntegerPolynomial mult(IntegerPolynomial poly2);

    IntegerPolynomial mult(IntegerPolynomial poly2, int modulus);

    IntegerPolynomial toIntegerPolynomial();

    BigIntPolynomial mult(BigIntPolynomial poly2);
}
