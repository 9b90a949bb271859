/*
 * Computes MD5 fingerprints of X.509 signing certificates, either for an installed package through
 * the PackageManager or for an APK file via its manifest jar entry. Both paths pass certificate
 * bytes to getCertificateMd5, which parses them, hashes the encoded form and hex-encodes the
 * digest with toHex. Results are collected into sets, so identical certificates collapse into one
 * entry.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureUtils2 {

    /**
     * Each byte becomes two lowercase hex digits, zero-padded; for example, bytes 0x0A and 0xFF
     * give "0aff". Null or empty input returns null, not an empty string.
     */
    private static String toHex(byte[] data) {
        StringBuilder hexStringBudiler = new StringBuilder("");
        if (data != null && data.length > 0) {
            String stmp;
            for (byte b : data) {
                stmp = (Integer.toHexString(b & 0xFF));
                if (stmp.length() < 2) {
                    hexStringBudiler.append(0);
                }
                hexStringBudiler.append(stmp);
            }
            return hexStringBudiler.toString().toLowerCase();
        }
        return null;
    }

    /**
     * 获取 app 签名列表
     * @param packageName
     * @return HashSet<String>
     * @throws PackageManager.NameNotFoundException
     */
    public static HashSet<String> getSignatureHashes(String packageName) throws PackageManager.NameNotFoundException {
        HashSet<String> signatureHashes = new HashSet<>();
        // An empty or null package name returns an empty set without querying the PackageManager.
        // An unknown package throws NameNotFoundException to the caller.
        if (TextUtils.isEmpty(packageName)) return signatureHashes;

        Context context = ActivityTracker2.getContext();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo != null){
            for (int index = 0; index < packageInfo.signatures.length; ++index) {
                // A certificate that fails to parse adds a null entry to the set.
                signatureHashes.add(getCertificateMd5(packageInfo.signatures[index].toByteArray()));
            }
        }
        return signatureHashes;
    }

    /**
     * 获取 apk 证书
     *
     * @param apkFile
     * @return Set<String>
     */
    public static Set<String> getApkCertificates(File apkFile) throws IOException {
        JarFile jarFile = null;
        Set<String> certificatesSets = new HashSet<String>();
        try {
            jarFile = new JarFile(apkFile);
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            byte[] readBuffer = new byte[8192];
            // An entry's certificates are available only after its data has been read through,
            // which loadCertificates does first.
            Certificate[] certs = loadCertificates(jarFile, je, readBuffer);
            if (certs != null) {
                for (Certificate cer : certs) {
                    certificatesSets.add(getCertificateMd5(new Signature(cer.getEncoded()).toByteArray()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                jarFile.close();
            }
        }
        return certificatesSets;
    }

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            if (jarFile != null && readBuffer != null) {
                InputStream is = jarFile.getInputStream(je);
                try {
                    // The data itself is discarded. Reading to end of stream is what makes JarFile
                    // verify the entry and fill in its certificates.
                    while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                        // 检查并验证 entry
                    }
                } finally {
                    is.close();
                }
                return je != null ? je.getCertificates() : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取证书 md5
     *
     * @param signatureByte
     * @return String
     */
    public static String getCertificateMd5(byte[] signatureByte) {
        try {
            // The input is parsed and re-encoded before hashing, so the digest covers
            // cert.getEncoded(). A parse or algorithm failure returns null.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signatureByte));
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(cert.getEncoded());
            return toHex(md5.digest());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
