/*
 * Turns key and signature byte blobs exported by hardware into provider key objects and back, for
 * SM2 over sm2p256v1, ECDSA over secp256r1 and Ed25519. Coordinates and r/s values are read as
 * unsigned big-endian 32-byte numbers from fixed offsets. The static curve fields, built when the
 * class loads, give each key its domain. Each private-key builder calls the matching public-key
 * builder on the same blob. convertToSign writes r and s at the offsets convertToRS reads, so the
 * two round-trip for values of at most 32 bytes.
 */
package cn.org.bjca.chaos.jcajce.provider.asymmetric.util;

import cn.org.bjca.chaos.asn1.gm.GMNamedCurves;
import cn.org.bjca.chaos.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.chaos.asn1.sec.SECObjectIdentifiers;
import cn.org.bjca.chaos.asn1.x9.X9ECParameters;
import cn.org.bjca.chaos.crypto.ec.CustomNamedCurves;
import cn.org.bjca.chaos.crypto.params.BjcaECPrivateKeyParameters;
import cn.org.bjca.chaos.crypto.params.BjcaECPublicKeyParameters;
import cn.org.bjca.chaos.crypto.params.BjcaEd25519PrivateKeyParameters;
import cn.org.bjca.chaos.crypto.params.BjcaEd25519PublicKeyParameters;
import cn.org.bjca.chaos.crypto.params.ECDomainParameters;
import cn.org.bjca.chaos.crypto.params.ECPrivateKeyParameters;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BCECPublicKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.ec.BjcaECPublicKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.edec.BjcaBCEdDSAPrivateKey;
import cn.org.bjca.chaos.jcajce.provider.asymmetric.edec.BjcaBCEdDSAPublicKey;
import cn.org.bjca.chaos.jce.provider.BJCAJCEProvider;
import cn.org.bjca.chaos.jce.spec.ECNamedCurveParameterSpec;
import cn.org.bjca.chaos.jce.spec.ECParameterSpec;
import cn.org.bjca.chaos.jce.spec.ECPublicKeySpec;
import cn.org.bjca.chaos.math.ec.ECPoint;
import cn.org.bjca.chaos.math.ec.custom.sec.SecP256R1Curve;

import java.math.BigInteger;
import java.util.Arrays;

public class BjcaKeyUtil {

    //曲线信息
    public static final X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
    /**
     * The secp256r1 parameters back the ECDSA domain and named spec below and are kept apart from
     * the SM2 ones, so each converter picks its curve only by which field it uses.
     */
    public static final X9ECParameters x9ECDSAParameters = CustomNamedCurves.getByName("secp256r1");
    public static final ECDomainParameters ecdsaDomainParameters = new ECDomainParameters(x9ECDSAParameters.getCurve(), x9ECDSAParameters.getG(), x9ECDSAParameters.getN());
    public static final ECDomainParameters  ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
    public static final ECParameterSpec ecParameterSpec = new ECParameterSpec(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());

    /**
     * Named specs carry the curve OID string as their name; sm2Spec goes into SM2 public keys, and
     * ecdsa goes into both ECDSA public and private keys.
     */
    public static final ECNamedCurveParameterSpec sm2Spec = new ECNamedCurveParameterSpec(GMObjectIdentifiers.sm2p256v1.toString(),x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());

    public static final ECNamedCurveParameterSpec ecdsa = new ECNamedCurveParameterSpec(SECObjectIdentifiers.secp256r1.toString(),
            x9ECDSAParameters.getCurve(), x9ECDSAParameters.getG(), x9ECDSAParameters.getN());
    /**
     * X、R、S长度（字节数）
     */
    private static final int XY_RS_LEN = 32;


    /**
     * @param keyIndex
     * @param exportSignPubKey
     * @return
     * @Description:  将硬件导出的公钥转成可用于做verify验签运算的bjcaECPublicKey
     */
    public static BjcaECPublicKey convertToBjcaPublicKey(int keyIndex, int keyType, byte[] exportSignPubKey) {
        byte[] x = new byte[XY_RS_LEN];
        byte[] y = new byte[XY_RS_LEN];

        // x comes from bytes 36 to 67 and y from bytes 100 to 131, so the blob must hold at least
        // 132 bytes or arraycopy throws ArrayIndexOutOfBoundsException; signum 1 keeps each
        // coordinate non-negative even when its top bit is set.
        System.arraycopy(exportSignPubKey,36,x,0,XY_RS_LEN);
        System.arraycopy(exportSignPubKey,100,y,0,XY_RS_LEN);
        BigInteger affineX =  new BigInteger(1, x);
        BigInteger affineY =  new BigInteger(1, y);

        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(x9ECParameters.getCurve().createPoint(affineX,affineY),sm2Spec);
        // The key gets a null extra parameter and the algorithm name "EC", and keyIndex and
        // keyType pass through unchanged.
        BjcaECPublicKey publicKey = new BjcaECPublicKey(keyIndex,keyType,null,"EC",ecPublicKeySpec, BJCAJCEProvider.CONFIGURATION);
        return publicKey;
    }

    /**
     * @param keyIndex
     * @param keyType
     * @param exportSignPubKey
     * @return
     * @Description: 公钥转成可用于ecdsa验签运算key
     */
    public static BjcaECPublicKey convertEcdsaToBjcaPublicKey(int keyIndex, int keyType, byte[] exportSignPubKey) {

        byte[] x = new byte[XY_RS_LEN];
        byte[] y = new byte[XY_RS_LEN];

        // In this layout the first byte is skipped and x and y sit back to back at bytes 1 to 32
        // and 33 to 64, so at least 65 bytes are needed.
        System.arraycopy(exportSignPubKey,1,x,0,XY_RS_LEN);
        System.arraycopy(exportSignPubKey,33,y,0,XY_RS_LEN);

        BigInteger affineX =  new BigInteger(1, x);
        BigInteger affineY =  new BigInteger(1, y);

        // The point is created on a new SecP256R1Curve instance rather than on the curve held by
        // x9ECDSAParameters, and it is tagged with the ecdsa named spec.
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(new SecP256R1Curve().createPoint(affineX,affineY),ecdsa);
        BjcaECPublicKey publicKey = new BjcaECPublicKey(keyIndex,keyType,null,"ECDSA",ecPublicKeySpec, BJCAJCEProvider.CONFIGURATION);
        return publicKey;
    }

    /**
     * @param keyIndex
     * @param keyType
     * @param exportSignPubKey
     * @return
     * @Description: ed25519公钥
     */
    public static BjcaBCEdDSAPublicKey convertEd25519ToBjcaPublicKey(int keyIndex, int keyType, byte[] exportSignPubKey) {
        // The whole array is handed over with offset 0, and its length is not checked in this
        // method.
        BjcaEd25519PublicKeyParameters publicKeyParameters = new BjcaEd25519PublicKeyParameters(keyIndex,keyType,exportSignPubKey,0);
        BjcaBCEdDSAPublicKey publicKey = new BjcaBCEdDSAPublicKey(keyIndex,keyType,publicKeyParameters);
        return publicKey;
    }

    /**
     * @param keyIndex
     * @param keyType
     * @param dBytes
     * @param exportSignPubKey
     * @return
     * @Description:  组装用于做sign签名运算的bjcaECPrivateKey
     */
    public static BjcaECPrivateKey convertToBjcaPriKey(int keyIndex, int keyType, byte[] dBytes, byte[] exportSignPubKey) {

        // d is read as an unsigned big-endian integer of any length; the public half is rebuilt
        // from the same export blob, so that blob must meet the 132-byte minimum of
        // convertToBjcaPublicKey.
        BigInteger d =  new BigInteger(1, dBytes);
        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(d,ecDomainParameters);
        BCECPublicKey bcecPublicKey =  convertToBjcaPublicKey(keyIndex,keyType,exportSignPubKey);
        // The export blob is also stored in the key as its extra parameter, alongside the unnamed
        // SM2 spec.
        BjcaECPrivateKey privateKey = new BjcaECPrivateKey(keyIndex,keyType,exportSignPubKey,"EC",ecPrivateKeyParameters,bcecPublicKey,ecParameterSpec, BJCAJCEProvider.CONFIGURATION);
        return privateKey;
    }

    /**
     * @param keyIndex
     * @param keyType
     * @param dBytes
     * @param exportSignPubKey
     * @return
     * @Description:  ecdsa sign私钥
     */
    public static BjcaECPrivateKey convertEcdsaToBjcaPriKey(int keyIndex, int keyType, byte[] dBytes, byte[] exportSignPubKey) {

        // Works like the SM2 builder but over the secp256r1 domain, and reads the public half from
        // the 65-byte layout of convertEcdsaToBjcaPublicKey.
        BigInteger d =  new BigInteger(1, dBytes);
        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(d,ecdsaDomainParameters);
        BCECPublicKey bcecPublicKey =  convertEcdsaToBjcaPublicKey(keyIndex,keyType,exportSignPubKey);
        BjcaECPrivateKey privateKey = new BjcaECPrivateKey(keyIndex,keyType,exportSignPubKey,"ECDSA",ecPrivateKeyParameters,bcecPublicKey,ecdsa, BJCAJCEProvider.CONFIGURATION);
        return privateKey;
    }

    /**
     * @param keyIndex
     * @param keyType
     * @param exportSignPubKey
     * @return
     * @Description: Ed25519私钥
     */
    public static BjcaBCEdDSAPrivateKey convertEd25519ToBjcaPriKey(int keyIndex, int keyType, byte[] exportSignPubKey) {
        // The array named exportSignPubKey goes straight into the private key parameters at offset
        // 0, with no length check here.
        BjcaEd25519PrivateKeyParameters bjcaEd25519PrivateKeyParameters = new BjcaEd25519PrivateKeyParameters(keyIndex,keyType,exportSignPubKey,0);
        BjcaBCEdDSAPrivateKey privateKey = new BjcaBCEdDSAPrivateKey(keyIndex,keyType,bjcaEd25519PrivateKeyParameters);
        return privateKey;
    }

    /**
     * @param signature
     * @return
     * @Description:  将硬件的签名结果转成r、s
     */
    public static BigInteger[] convertToRS(byte[] signature){
        
        byte[] r = new byte[XY_RS_LEN];
        byte[] s = new byte[XY_RS_LEN];

        // r comes from bytes 32 to 63 and s from bytes 96 to 127, so the signature needs at least
        // 128 bytes and the other bytes are ignored; both values are read unsigned and are never
        // negative.
        System.arraycopy(signature,32,r,0,XY_RS_LEN);
        System.arraycopy(signature,96,s,0,XY_RS_LEN);

        BigInteger rb =  new BigInteger(1, r);
        BigInteger sb =  new BigInteger(1, s);
        return new BigInteger[] { rb, sb };
    }

    /**
     * @param: bjcaECPrivateKey
     * @return: BjcaECPrivateKeyParameters
     * @Description: 基于用户生成签名bjcaECPrivateKey对象生成 用于运算
     */
    public static BjcaECPrivateKeyParameters generatePrivateKeyParameter(BjcaECPrivateKey bjcaECPrivateKey){
        // The domain is always the SM2 one, whatever curve the key was built on; index, type,
        // extra parameter and d are copied across from the key.
        BjcaECPrivateKeyParameters bjcaECPrivateKeyParameters = new BjcaECPrivateKeyParameters(bjcaECPrivateKey.getKeyIndex(),bjcaECPrivateKey.getKeyType(),bjcaECPrivateKey.getExParam(),bjcaECPrivateKey.getD(),ecDomainParameters);
        return bjcaECPrivateKeyParameters;
    }

    /**
     * @param: bjcaECPublicKey
     * @return: BjcaECPublicKeyParameters
     * @Description:验签名bjcaECPublicKey对象生成 可用于运算的
     */
    public static BjcaECPublicKeyParameters generatePublicKeyParameter(BjcaECPublicKey bjcaECPublicKey){
        // Public parameters get a null extra parameter and the SM2 domain, and the point Q is
        // taken from the key as it is.
        BjcaECPublicKeyParameters bjcaECPublicKeyParameters = new BjcaECPublicKeyParameters(bjcaECPublicKey.getKeyIndex(),bjcaECPublicKey.getKeyType(),null,bjcaECPublicKey.getQ(),ecDomainParameters);
        return bjcaECPublicKeyParameters;
    }

    /**
     * @param: bjcaECPublicKey
     * @return: BjcaECPublicKeyParameters
     * @Description:验签名bjcaECPublicKey对象生成 可用于ecdsa运算的
     */
    public static BjcaECPublicKeyParameters generateEcdsaPublicKeyParameter(BjcaECPublicKey bjcaECPublicKey){
        // Matches generatePublicKeyParameter except that the domain is secp256r1.
        BjcaECPublicKeyParameters bjcaECPublicKeyParameters = new BjcaECPublicKeyParameters(bjcaECPublicKey.getKeyIndex(),bjcaECPublicKey.getKeyType(),null,bjcaECPublicKey.getQ(),ecdsaDomainParameters);
        return bjcaECPublicKeyParameters;
    }

    /**
     * @param exportSignPubKey
     * @return
     * @Description: 将硬件导出的公钥转成可用于做运算的椭圆点
     */
    public static ECPoint convertToPoint(byte[] exportSignPubKey) {

        byte[]  x = new byte[XY_RS_LEN];
        byte[]  y = new byte[XY_RS_LEN];


        // Reads the same offsets 36 and 100 as convertToBjcaPublicKey but returns only the SM2
        // curve point, without building a key.
        System.arraycopy(exportSignPubKey,36,x,0,XY_RS_LEN);
        System.arraycopy(exportSignPubKey,100,y,0,XY_RS_LEN);

        BigInteger affineX =  new BigInteger(1, x);
        BigInteger affineY =  new BigInteger(1, y);

        return x9ECParameters.getCurve().createPoint(affineX,affineY);
    }

    /**
     * @param pubKey
     * @return
     * @Description: 椭圆点转公钥
     */
    public static byte[] convertPointToPubBytes(ECPoint pubKey){

        // The output is a plain 64-byte layout with x in bytes 0 to 31 and y in 32 to 63, not the
        // padded layout convertToPoint reads.
        byte[] pubkeyBytes = new byte[64];
        byte[] x = pubKey.getAffineXCoord().toBigInteger().toByteArray();
        byte[] y = pubKey.getAffineYCoord().toBigInteger().toByteArray();

        // 坐标右对齐写入，短于32字节时高位补零
        int xLen = Math.min(x.length, XY_RS_LEN);
        int yLen = Math.min(y.length, XY_RS_LEN);
        // BigInteger.toByteArray may add a sign byte, giving 33 bytes, and taking only the last
        // xLen bytes drops it; for example, a 33-byte x starting with 0x00 gives xLen 32 and is
        // copied from index 1 to offset 0, while a 31-byte x lands at offset 1 and byte 0 stays
        // zero.
        System.arraycopy(x, x.length - xLen, pubkeyBytes, XY_RS_LEN - xLen, xLen);
        System.arraycopy(y, y.length - yLen, pubkeyBytes, XY_RS_LEN + XY_RS_LEN - yLen, yLen);
        return pubkeyBytes;
    }

    /**
     * @param rs
     * @return
     * @Description: 将r、s写成与convertToRS对应的128字节签名格式
     */
    public static byte[] convertToSign(BigInteger[] rs) {

        // toByteArray drops the sign byte, so a 32-byte value with its top bit set comes back as
        // 32 bytes rather than 33.
        byte[] r =  toByteArray(rs[0]);
        byte[] s =  toByteArray(rs[1]);

        // r ends at byte 63 and s at byte 127, matching the ranges 32 to 63 and 96 to 127 that
        // convertToRS reads, and bytes 0 to 31 and 64 to 95 stay zero; a 31-byte r fills bytes 33
        // to 63 with byte 32 left zero, so it reads back as the same value.
        byte[] b =  new byte[128];

        // r、s右对齐写入，短于32字节时高位补零
        System.arraycopy(r,0,b,64 - r.length,r.length);
        System.arraycopy(s,0,b,128 - s.length,s.length);

        return b;
    }

    /**
     * Removes the single leading zero that BigInteger adds when the magnitude's top bit is set:
     * 255 gives {0x00, 0xFF} and returns {0xFF}. Zero gives {0x00} and so returns an empty array,
     * and negative values keep their two's-complement bytes.
     */
    public static byte[] toByteArray(BigInteger bi) {
        byte[] array = bi.toByteArray();
        if (array[0] == 0) {
            byte[] tmp = new byte[array.length - 1];
            System.arraycopy(array, 1, tmp, 0, tmp.length);
            array = tmp;
        }
        return array;
    }

    /**
     * The sample's first byte is 0x01, so toByteArray strips nothing and the same 11 bytes are
     * printed.
     */
    public static void main(String[] args) {
        byte[] b = new byte[]{0X01, 0X02, 0X03, 0X2D, 0X21, 0X16, 0X16, 0X21, 0X17, 0X04, (byte)0XFC};
        BigInteger affineX =  new BigInteger(1, b);
        System.out.println(Arrays.toString(toByteArray(affineX)));
    }
}
