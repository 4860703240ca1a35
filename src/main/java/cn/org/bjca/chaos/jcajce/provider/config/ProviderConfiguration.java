/*
 * Exposes provider-wide settings for key code: implicit EC parameters, default DH and DSA
 * parameters per key size, accepted named curves and additional EC parameters.
 */
package cn.org.bjca.chaos.jcajce.provider.config;

import cn.org.bjca.chaos.jce.spec.ECParameterSpec;

import java.security.spec.DSAParameterSpec;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.DHParameterSpec;

public interface ProviderConfiguration {
    public ECParameterSpec getEcImplicitlyCa();

    DHParameterSpec getDHDefaultParameters(int keySize);

    DSAParameterSpec getDSADefaultParameters(int keySize);

    Set getAcceptableNamedCurves();

    Map getAdditionalECParameters();
}
