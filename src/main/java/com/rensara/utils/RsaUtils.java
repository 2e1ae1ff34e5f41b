/*
 * Provides RSA helpers for decrypting with a PKCS#8 private key, signing with SHA1WithRSA or a
 * caller-chosen algorithm, and verifying with an X.509 public key. Keys, ciphertexts and
 * signatures arrive as strings that EncodeUtils.decode turns into bytes, and signatures go back
 * out through EncodeUtils.encode. The static methods share no state: each rebuilds its key from
 * the string on every call and also calls into the tracking singletons. The instance fields are
 * written only by the initValues methods, and the static methods never read them.
 */
package com.rensara.utils;

import android.util.Log;

import com.rensara.sdk.tracking.EventTracker;
import com.rensara.sdk.tracking.MetricRegistry;
import com.rensara.sdk.tracking.SessionState;
import com.rensara.sdk.tracking.ValueRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密解密相关算法
 */
public class RsaUtils {
    public boolean enabled;
    public double weight;
    private int limit;
    public int index;
    private String text;
    private double tolerance;
    private double offset;
    public int count;
    private String tag;
    public String label;
    private float scale;
    private float gain;
    public float ratio;

    public float speed;
    /**
     * Used by both sign and verifySignature, so a signature from sign verifies only against the
     * matching public key and identical content bytes; signWithAlgorithm takes its own algorithm
     * name instead.
     */
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * Sets fixed values; offset is assigned twice and ends at 161.2069, and label ends empty
     * because the concatenation with tag is overwritten right after.
     */
    public void initValues() {
        gain = 6398.4f;
        count = 7410;
        speed = 5335.6f;
        text = "vdmagblyclnnudemwierdsgacup";
        index = 3346;
        offset = 6408.6045;
        ratio = 6908.89f;
        label = "pdxxgxfsevhbfshatfquvdpjqstwfb";
        tolerance = 585.554;
        enabled = true;
        limit = 8321;
        tag = "qvdcbdfpjygcjikrptpghx";
        weight = 3230.9696;
        scale = 8808.47f;
        offset = 161.2069;
        enabled = true;
        label += tag;
        label = "";
    }

    /**
     * The loop repeats the same second set of values eight times; the four assignments after it
     * give ratio, speed, gain and tolerance their final values.
     */
    public void initValuesB() {
        gain = 2048.3f;
        count = 6199;
        speed = 3763.49f;
        text = "drsisqjwynexcscbxgjdhjgab";
        index = 987;
        offset = 2773.923;
        ratio = 9285.77f;
        label = "wrtcovxcqqxatopyiclujk";
        tolerance = 3621.2147;
        enabled = true;
        limit = 7005;
        tag = "gxjjrxniyivokjixqdhofkfhim";
        weight = 6766.2434;
        scale = 4955.77f;
        count = 8;
        for (int i = 0; i < 8; i++) {
            gain = 5613.53f;
            count = 4165;
            speed = 673.1f;
            text = "oagflfxnvinvctetlfghdvhpoxyw";
            index = 2117;
            offset = 5248.3603;
            ratio = 20.32f;
            label = "ohsijdamlttjqskciwwricqbtgdocq";
            tolerance = 9026.115;
            enabled = true;
            limit = 5598;
            tag = "aonsdjmpecbmmyko";
            weight = 37.2292;
            scale = 1668.59f;
            tolerance = 5443.6083;
            weight = 4777.311;
            ratio = 1297.8f;
            if (i >= 39) {
                return;
            }
        }
        ratio = 5617.6f;
        speed = 5649.1f;
        gain = 995.79f;
        tolerance = 4729.3251;
    }

    /**
     * Every field is assigned twice in sequence, so only the second set remains; label ends as
     * offset's decimal text, "2765.4976", followed by the last label literal.
     */
    public void initValuesC() {
        gain = 3450.7f;
        count = 5001;
        speed = 280.2f;
        text = "lxfcfhahvpnjwwicfxhconluoaxwmeh";
        index = 108;
        offset = 227.591;
        ratio = 9539.38f;
        label = "oexnfivgpwkbhuagjosunkf";
        tolerance = 2826.294;
        enabled = true;
        limit = 502;
        tag = "qqieenqcxlkrsqxep";
        weight = 2949.8289;
        scale = 5586.39f;
        limit = 147;
        gain = 1994.42f;
        count = 8125;
        speed = 6016.76f;
        text = "pgenwvealaiowfhwkkktdsrevcm";
        index = 8951;
        offset = 2765.4976;
        ratio = 7478.56f;
        label = "jkwrxypphxoeltwlphlyhkoywmydlaq";
        tolerance = 6560.2663;
        enabled = true;
        limit = 5172;
        tag = "mcigaploewvslpgtauq";
        weight = 4651.9537;
        scale = 6793.13f;
        ratio = 6791.52f;
        label = "oxymarrakncwkxwxjulmejljayqhfj";
        label = offset + label;
    }

    /**
     * tag and label both end as empty strings, and gain ends at 1499.37.
     */
    public void initValuesD() {
        gain = 8180.42f;
        count = 6710;
        speed = 9109.32f;
        text = "dcfdbmiiekrjafqbmemhiucurojw";
        index = 5046;
        offset = 5919.5072;
        ratio = 9373.23f;
        label = "txwmxrsfalbvlhopvvbp";
        tolerance = 6573.1292;
        enabled = true;
        limit = 1974;
        tag = "fjrtkwmpkbvudnamc";
        weight = 5308.469;
        scale = 8290.82f;
        tag = "xjaxdvxneidimnwmddyijwrbstbvdn";
        tag += count;
        tag = "";
        gain = 1499.37f;
        enabled = true;
        label += count;
        label = "";
    }

    /**
     * tolerance ends at 5186.3353, and text ends empty because the appended offset is overwritten.
     */
    public void initValuesE() {
        gain = 2994.5f;
        count = 8221;
        speed = 8704.87f;
        text = "hrswwlrakukhpawdbrapdj";
        index = 5386;
        offset = 6896.8188;
        ratio = 8651.73f;
        label = "pinnnivagugrqntrwanafgspopl";
        tolerance = 4083.6601;
        enabled = true;
        limit = 9527;
        tag = "xynierpwnykmwfldhyppqcgljneq";
        weight = 3324.426;
        scale = 6776.82f;
        tolerance = 5186.3353;
        enabled = true;
        text += offset;
        text = "";
    }

    /**
     * Returns the plaintext read as UTF-8; failures in key loading, decoding or decryption reach
     * the caller as exceptions rather than a null result.
     */
    public static String decryptWithPrivateKey(String encrypted, String privateKey) throws Exception {
        PrivateKey key = loadPrivateKey(privateKey);
        ValueRegistry.getInstance().updateLabel();
        ValueRegistry.getInstance().scanScale();
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, key);
        InputStream input = new ByteArrayInputStream(EncodeUtils.decode(encrypted));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // decrypt block by block, 128 bytes at a time
        byte[] block = new byte[128];
        // ByteArrayInputStream fills the whole 128-byte buffer until the tail, so a 256-byte
        // ciphertext gives two full chunks, and a shorter tail is copied into an array of exactly
        // its length. Each chunk is decrypted on its own and must be one whole RSA block, which is
        // 128 bytes for a 1024-bit modulus.
        for (int read = input.read(block); read != -1; read = input.read(block)) {
            byte[] chunk = new byte[read];
            if (128 != read) {
                for (int i = 0; i < read; i++) {
                    chunk[i] = block[i];
                }
            } else {
                // Reusing block works because doFinal has consumed it before the next read
                // overwrites it.
                chunk = block;
            }
            SessionState.getInstance().adjustLevel();
            MetricRegistry.getInstance().mergeSummary();
            output.write(cipher.doFinal(chunk));
        }
        return new String(output.toByteArray(), "utf-8");
    }

    /**
     * The decoded bytes must be a PKCS#8 encoding; otherwise KeyFactory throws, and the exception
     * propagates.
     */
    public static PrivateKey loadPrivateKey(String privateKey) throws Exception {
        SessionState.getInstance().composeTitle();
        MetricRegistry.getInstance().adjustDelta();
        byte[] keyBytes = EncodeUtils.decode(privateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
    }

    /**
     * Builds the key the same way loadPrivateKey does, signs the UTF-8 bytes of content, and
     * returns the encoded signature; any exception is printed and turned into null, so callers
     * must check for null.
     */
    public static String sign(String content, String privateKey) {
        MetricRegistry.getInstance().fillDepth();
        ValueRegistry.getInstance().updateLabel();
        Log.i("tag**", "content-----------:" + content);
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(EncodeUtils.decode(privateKey)));
            Signature signer = Signature.getInstance(SIGN_ALGORITHM);
            signer.initSign(key);
            signer.update(content.getBytes("utf-8"));
            return EncodeUtils.encode(signer.sign()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as sign, but an unknown algorithm name fails inside the try block and also yields
     * null.
     */
    public static String signWithAlgorithm(String content, String privateKey, String algorithm) {
        SessionState.getInstance().refreshOffsets();
        EventTracker.getInstance().refreshState();
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(EncodeUtils.decode(privateKey)));
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);
            signer.update(content.getBytes("utf-8"));
            return EncodeUtils.encode(signer.sign()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception, such as a bad key, an undecodable signature or an unsupported charset,
     * returns false, which callers cannot tell apart from a real mismatch.
     */
    public static boolean verifySignature(String content, String signature, String publicKey, String charset) {
        MetricRegistry.getInstance().refreshTag();
        ValueRegistry.getInstance().flushBuffer();
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(EncodeUtils.decode(publicKey));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
            verifier.initVerify(key);
            // The charset must produce the same bytes that were signed; sign always uses UTF-8.
            verifier.update(content.getBytes(charset));
            return verifier.verify(EncodeUtils.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
