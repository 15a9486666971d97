/*
 * Verification decodes the Base64 licence key into an X.509 RSA public key, decodes the Base64
 * signature, and checks it with SHA1withRSA over the bytes of the signed data. Bad input is
 * handled by kind: a key that cannot be decoded raises IOException, a signature that cannot be
 * decoded or checked returns false, and a missing algorithm becomes an unchecked exception.
 */
package com.brasaria.liferpgtasks.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Play purchase's signature against the app's public licence key. This build carries no
 * key, so no purchase passes the check.
 */
public final class PurchaseVerifier {
    public static final PurchaseVerifier INSTANCE = new PurchaseVerifier();

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private PurchaseVerifier() {
    }

    public String getBase64EncodedPublicKey() {
        return "";
    }

    /**
     * True only when the signature of signedData verifies against the key. A missing key, data or
     * signature fails; an unreadable key throws.
     */
    public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Null or empty inputs are rejected before any decoding, so the key parsing below never
        // sees them.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    private PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a platform problem, not bad input, so it escapes unchecked
            // instead of reading as a failed verification.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Base64.decode reports bad characters with IllegalArgumentException. Both that and a
            // bad key spec surface as IOException, so the caller can tell a broken key apart from
            // a wrong signature.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, so signedData must be the exact text
            // that was signed.
            signatureAlgorithm.update(signedData.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException | IllegalArgumentException e) {
            // Any decode or crypto failure on the signature counts as a purchase that does not
            // match.
            return false;
        }
    }
}
