/*
 * Computes MD5 certificate fingerprints as lowercase hex strings, either for an installed package
 * through PackageManager or for an APK file from the certificates on its AndroidManifest.xml
 * entry. Both paths turn each certificate into bytes and pass them to md5Fingerprint, which parses
 * them as X.509 and hashes the encoded form. Results go into a set, so duplicates collapse. Most
 * failures are printed and swallowed: an unreadable APK gives an empty set, and a certificate that
 * fails to parse adds a null entry.
 */
package com.app.core;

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

public class SignatureUtils
{

    /**
     * Each byte is masked with 255 to its unsigned value and padded to two digits. For example,
     * byte -1 becomes 255 and then "ff", and byte 10 becomes "a" and then "0a", so a 16-byte MD5
     * digest gives 32 characters. Null or empty input gives null.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            byte[] array = bytes;
            int length = bytes.length;

            for(int index = 0; index < length; ++index) {
                byte value = array[index];
                String hex = Integer.toHexString(value & 255);
                if (hex.length() < 2) {
                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString().toLowerCase();
        } else {
            return null;
        }
    }

    /**
     * 通过packgeName获取android系统中已安装的全部MD5签名
     * @param packageName 包名
     * @return MD5签名集合
     * @throws PackageManager.NameNotFoundException 包不存在
     */
    public static HashSet<String> getPackageSignatures(String packageName) throws PackageManager.NameNotFoundException {
        HashSet<String> pkgSignatures = new HashSet<>();

        // A null or empty name returns an empty set without querying PackageManager. An unknown
        // package throws NameNotFoundException to the caller.
        if (TextUtils.isEmpty(packageName))
        {
            return pkgSignatures;
        }
        // GET_SIGNATURES returns the package's signing certificates, and each one is hashed
        // separately below.
        PackageInfo pkgInfo = AppHolder.getContext().getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        //多签名存在的可能
        if (pkgInfo != null && pkgInfo.signatures != null)
        {
            for (int j = 0; j < pkgInfo.signatures.length; j++) {
                Signature sign = pkgInfo.signatures[j];
                if (sign != null) {
                    // A certificate that fails to parse adds null to the set.
                    String md5signature = md5Fingerprint(sign.toByteArray());
                    pkgSignatures.add(md5signature);
                }
            }
        }
        return pkgSignatures;
    }

    /**
     * 通过抽取apk中的MD5签名
     * @param fileApk apk文件
     * @return MD5签名集合
     * @throws IOException 读取失败
     */
    public static Set<String> getApkSignatures(File fileApk) throws IOException {


        Set<String> apkSignatures = new HashSet<>();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(fileApk);
            // Certificates come from the AndroidManifest.xml entry alone, and the 8 KB array is
            // scratch space for reading it. A missing entry or a null result leaves the set empty.
            Certificate[] certificates = getCertificates(jarFile,
                    jarFile.getJarEntry("AndroidManifest.xml"), new byte[8192]);
            if (certificates != null) {
                for (Certificate certificate : certificates) {
                    Signature signature = new Signature(certificate.getEncoded());
                    apkSignatures.add(md5Fingerprint(signature.toByteArray()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The jar is closed on every path, and a failure while closing is only printed.
            if (jarFile != null) {
                try {
                    jarFile.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return apkSignatures;
    }
    /**
     * 读取jar条目后获取其签名证书
     */
    private static Certificate[] getCertificates(JarFile jarFile, JarEntry entry, byte[] readBuffer) {
        // A null jar or a null buffer returns null, which the caller treats as no certificates.
        if (jarFile == null || readBuffer == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = jarFile.getInputStream(entry);
            // 证书只有在条目被完整读取后才可用
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            // An unsigned entry also yields null from getCertificates.
            return entry != null ? entry.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Parses the bytes as an X.509 certificate and MD5-hashes its encoding into lowercase hex. A
     * parse failure or a missing algorithm is printed and gives null.
     */
    public static String md5Fingerprint(byte[] cert) {

        try {
            X509Certificate x509Cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert));
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(x509Cert.getEncoded());
            return bytesToHex(md.digest());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }




}
