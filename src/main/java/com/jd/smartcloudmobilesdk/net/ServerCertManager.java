/*
 * Keeps a server certificate subject and public key up to date and checks TLS chains against them.
 * fetchServerCertificate sends a fresh AES key wrapped with a built-in RSA public key. On reply it
 * checks a SHA-256 digest, decrypts the certificate and a check flag, and saves the subject,
 * public key and flag to the "server_cert" preferences. verifyServerCertificate compares a chain
 * with those values, falling back to built-in defaults. On a mismatch it wipes the preferences,
 * starts a new fetch and throws. Both need the SDK context set at init.
 */
package com.jd.smartcloudmobilesdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.utils.AesUtils;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.jd.smartcloudmobilesdk.utils.HexEncoder;
import com.jd.smartcloudmobilesdk.utils.PrefsUtils;
import com.jd.smartcloudmobilesdk.utils.Sha256Utils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * 智能家居经端证书管理类。
 */
@NBSInstrumented
public final class ServerCertManager {

    private ServerCertManager() {

    }

    /**
     * Holder class: INSTANCE is created through class initialization on the first getInstance
     * call.
     */
    public static final class InstanceProvider {
        private static final ServerCertManager INSTANCE = new ServerCertManager();

        public static ServerCertManager getInstance() {
            return InstanceProvider.INSTANCE;
        }
    }

    /**
     * 同步服务器证书信息
     */
    public final void fetchServerCertificate() {
        // 用内置公钥加密随机密钥后请求证书信息；返回后校验签名，解密证书并保存证书主题与公钥
        JSONObject requestObj = new JSONObject();
        try {
            // The hex string is parsed as an X.509-encoded RSA public key. The response handler
            // parses the same value to unwrap the server's secret.
            String defaultHexPubKey = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100A583415D2C3E75F81B8A05167BB8A7DD62B3DC4353C2AB92121F1E65E826F71CCCFAB16778D4658603F5DF34CE46DA2D0B54EBAE4BDDD5731B374C9C9414C98BEC4D70C82A2E266846587644FB81E62636608985DADC50199EF6F939BECD85D3E4FAB6DFDF9DF209AA6E88985CE81734EDCB923F8CA176BAB62810E9CD919C200CF1FA825B1101AE48578A797E6BEDC750F00ACFDE6453FEC90440AD4B0AEAB49816FBD27A9486B19656620A60FAEA987ACE44FB457A37A97CE9BD30E6236633AC34880A83E832B52573D009C90E4B29DF2C8C37413A55ACA889FD925A2B1D9D1F96B9EA2B3D1EA49923412D4209D1031BF8E5539E75DD7DA2AFD2EE10D9EA9D0203010001";
            byte[] realPubKey = HexEncoder.hexToBytes(defaultHexPubKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(realPubKey);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // A new random AES key is made for each request. The constant "smartlink" encrypted
            // with it becomes "message", and the key itself, RSA-encrypted with the built-in
            // public key, becomes "secret".
            byte[] secretKey = AesUtils.generateKey();
            String signature = HexEncoder.bytesToHex(AesUtils.encrypt(secretKey, "smartlink"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            String secret = HexEncoder.bytesToHex(cipher.doFinal(secretKey));
            // "signature" is SHA-256 over the message hex followed by the secret hex, which ties
            // the two fields together.
            String sign = Sha256Utils.sha256(signature + secret);
            requestObj.put("version", "2.0");
            requestObj.put("message", signature);
            requestObj.put("secret", secret);
            requestObj.put("signature", sign);
        } catch (Exception e) {
            // If any step throws, the request is still sent with whatever fields were put before
            // the failure, possibly an empty JSON object.
            e.printStackTrace();
        }

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("domain", "api.cloudvendor.example");
        requestParams.put("json", requestObj.toString());
        HttpClient2.post(false, "https://api.cloudvendor.example/c/service/getLastCertificateByDomainV2", requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Replies that CommonUtil does not count as successful are ignored, and the
                // previously stored values stay.
                if (! CommonUtil.isSuccess(response)) {
                    return;
                }
                try {
                    JSONObject resultObj = NBSJSONObjectInstrumentation.init(response).optJSONObject("result");
                    String version = resultObj.optString("version");
                    String secret = resultObj.optString("secret");
                    String signature = resultObj.optString("signature");
                    String certificate = resultObj.optString("certificate");
                    String lower = resultObj.optString("lower");
                    //1.验证signature
                    String realSign = Sha256Utils.sha256(secret + certificate);
                    if (!signature.equals(realSign)) {
                        return;
                    }
                    //2.解析出证书
                    String defaultHexPubKey = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100A583415D2C3E75F81B8A05167BB8A7DD62B3DC4353C2AB92121F1E65E826F71CCCFAB16778D4658603F5DF34CE46DA2D0B54EBAE4BDDD5731B374C9C9414C98BEC4D70C82A2E266846587644FB81E62636608985DADC50199EF6F939BECD85D3E4FAB6DFDF9DF209AA6E88985CE81734EDCB923F8CA176BAB62810E9CD919C200CF1FA825B1101AE48578A797E6BEDC750F00ACFDE6453FEC90440AD4B0AEAB49816FBD27A9486B19656620A60FAEA987ACE44FB457A37A97CE9BD30E6236633AC34880A83E832B52573D009C90E4B29DF2C8C37413A55ACA889FD925A2B1D9D1F96B9EA2B3D1EA49923412D4209D1031BF8E5539E75DD7DA2AFD2EE10D9EA9D0203010001";
                    byte[] realPubKey = HexEncoder.hexToBytes(defaultHexPubKey);
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(realPubKey);
                    PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                    byte[] secretbyte = HexEncoder.hexToBytes(secret);
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    // The returned secret is RSA-decrypted with the built-in public key. The
                    // result is the AES key used for both the certificate and the "lower" flag.
                    cipher.init(Cipher.DECRYPT_MODE, pubKey);
                    byte[] secretkey = cipher.doFinal(secretbyte);
                    byte[] certificateBytes = HexEncoder.hexToBytes(certificate);
                    byte[] cert = AesUtils.decrypt(secretkey, certificateBytes);
                    //解析是否校验证书
                    byte[] islower = AesUtils.decrypt(secretkey, HexEncoder.hexToBytes(lower));
                    // Checking is enabled only when "lower" decrypts to the string "1"; any other
                    // decrypted text stores false, which makes verifyServerCertificate return
                    // early. A null decryption leaves the stored flag unchanged.
                    if (null != islower) {
                        String str = new String(islower);
                        boolean isCheck = "1".equals(str);
                        PrefsUtils.putBoolean(JDSmartSDK.getInstance().getContext(), "server_cert", "need_check_cert", isCheck);
                        new StringBuilder("lower = ").append(str).append(" isCheck = ").append("1".equals(str));
                    }
                    ByteArrayInputStream certificateBais = new ByteArrayInputStream(cert);
                    // The decrypted bytes are parsed as an X.509 certificate. Of the fields read
                    // from it, only the subject DN and the hex public key are written to
                    // preferences.
                    X509Certificate sslServerX509Cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certificateBais);
                    String type = sslServerX509Cert.getType();
                    String sversion = Integer.toString(sslServerX509Cert.getVersion());
                    String subjectDN = sslServerX509Cert.getSubjectDN().getName();
                    //保存证书的主题
                    PrefsUtils.putString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_subject_name", subjectDN);
                    String notBefore = sslServerX509Cert.getNotBefore().toString();
                    String notAfter = sslServerX509Cert.getNotAfter().toString();
                    new StringBuilder("截止日期:").append(sslServerX509Cert.getNotAfter().getTime());
                    String serialNum = sslServerX509Cert.getSerialNumber().toString(16);
                    String issuer = sslServerX509Cert.getIssuerDN().getName();
                    String alg = sslServerX509Cert.getSigAlgName();
                    String sig = HexEncoder.bytesToHex(sslServerX509Cert.getSignature());
                    PublicKey sslServerX509PublicKey = sslServerX509Cert.getPublicKey();
                    String pubKeyAlg = sslServerX509PublicKey.getAlgorithm();
                    String pubKeyValue = HexEncoder.bytesToHex(sslServerX509PublicKey.getEncoded());
                    //保存证书文件里的公钥
                    PrefsUtils.putString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_public_key", pubKeyValue);
                    if (null != certificateBais) {
                        certificateBais.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 验证收到的服务器证书是否是能够匹配的证书
     *
     * @param chain 要验证的服务器证书
     * @throws CertificateException
     */
    final void verifyServerCertificate(X509Certificate[] chain) throws CertificateException {
        // 使用通过证书验证且合法的证书中的公钥信息与内置的公钥信息对比
        boolean needCheckCert = PrefsUtils.getBoolean(JDSmartSDK.getInstance().getContext(), "server_cert", "need_check_cert", true);
        // Checking defaults to on when no flag is stored; only a stored false from a server reply
        // skips it.
        if (!needCheckCert) {
            return;
        }
        X509Certificate serverCert = null;
        // Picks the first chain certificate whose subject DN string equals the stored subject, or
        // the built-in subject when none is stored. The match is exact string equality.
        for (X509Certificate cert : chain) {
            String certX500Name = cert.getSubjectDN().getName();
            String expectedX500Name = PrefsUtils.getString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_subject_name", "");
            if (TextUtils.isEmpty(expectedX500Name)) {
                expectedX500Name = "CN=*.cloudvendor.example,O=EXAMPLE VENDOR TECHNOLOGY CO.\\, LTD.,L=beijing,ST=beijing,C=CN";
            }
            if (expectedX500Name.equals(certX500Name)) {
                serverCert = cert;
                break;
            }
        }
        // When no subject matches, serverCert stays null, and the check below treats that as a
        // failure.
        String certPublicKey = serverCert == null ? null : HexEncoder.bytesToHex(serverCert.getPublicKey().getEncoded());

        String certFile = PrefsUtils.getString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_public_key", "");
        // When no key is stored, the built-in hex key string is the expected value.
        if (TextUtils.isEmpty(certFile)) {
            certFile = new String("30820122300D06092A864886F70D01010105000382010F003082010A0282010100D09D0F2744D0478159DC771A3BCAC2F9F45069D4862DC3AB5A8D5922D56E2482DE7515B2C6DE081F79C7D3A5791F4D1E0EA76E9A817D6DD3748C166E0A5B00587EDEA35784043F99D9F19C8BA7C2D0A9C3137D85CE515297773AF0BD3C3FF836C51280420B426DA992AB8C81E2F6102990AA36F76F6969F99290FD4DD627B9583405844FE9E4967114629CBB3D411F659FC62AE5DE2980D2E4C4867895F21EB295815D519252F5BC2C7CD160BEA0CE1B496D90FAD09C2930E0ED2C6BE346A6003128F543D47C54DE1BFDB890F797BE32862F9C32E51A88DB5751E20D55537A87A7243ABEAF5D360C96FA63691B3E61FEFAB7CA22E66A8F273229E4DFF14AEEAD0203010001".getBytes());
        }
        String certFilePublicKey = null == certFile ? null : certFile;
        // Fails when no subject matched or when the hex public key differs from the expected one,
        // with newlines stripped from the expected value first. Clearing the whole "server_cert"
        // file also removes the stored check flag and subject, so later checks use the defaults
        // until a fetch stores new values.
        if (null == certPublicKey || !certFilePublicKey.replaceAll("\n", "").equals(certPublicKey)) {
            //证书验证失败，如果可以检测到sharedpreference数据，就清空这些数据
            Context appContext = JDSmartSDK.getInstance().getContext();
            if (null != appContext) {
                SharedPreferences mPrefs = appContext.getSharedPreferences("server_cert", 0);
                if (null != mPrefs) {
                    mPrefs.edit().clear().commit();
                }
            }
            // 没有认证通过，尝试取得最新证书
            fetchServerCertificate();
            // The refetch above only starts a request, and this exception is thrown at once. The
            // current handshake fails whatever the fetch later returns.
            throw new CertificateException("Certificate validation failed");
        }
    }
}
