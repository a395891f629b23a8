/*
 * Command-line demo that opens a JKS keystore file, reads the certificate under one alias and
 * prints its X.509 fields and public key bytes. It then checks whether the current time falls
 * within the certificate's validity period. Every failure is printed to the console rather than
 * thrown.
 */
package sand.security;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 数字证书分析
 */
public class DigitalCertificate {
	public static void main(String[] args) {
		try {
			/* 证书文件名和密码 */
			String pass = "KEYSTORE_PASSWORD";
			FileInputStream keyStream = new FileInputStream("C:/Users/someuser/.keystore");

			/* 生成证书keystore */
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(keyStream, pass.toCharArray());

			/*
			 * 从keystore获得指定别名的证书信息
			 */
			String alias = "demoUserKey";
			// An unknown alias gives null here, so the toString call below fails, and the generic
			// catch at the end handles it.
			Certificate cert = ks.getCertificate(alias);
			System.err.println("转换成String后的证书信息：" + cert.toString());
			/* 把Certificate转换成X509Certificate */
			X509Certificate x509 = (X509Certificate) cert;
			System.out.println("版本号:" + x509.getVersion());
			System.out.println("序列号:" + x509.getSerialNumber().toString(16));
			System.out.println("主体名：" + x509.getSubjectDN());
			System.out.println("签发者：" + x509.getIssuerDN());
			System.out.println("有效期：" + x509.getNotBefore());
			System.out.println("签名算法：" + x509.getSigAlgName());
			x509.getSignature();
			PublicKey pk = x509.getPublicKey();
			byte[] pkenc = pk.getEncoded();
			System.out.println("公钥：");
			for (int i = 0; i < pkenc.length; i++) {
				// Bytes print as signed decimals from -128 to 127, each followed by a comma.
				System.out.print(pkenc[i] + ",");
			}

			System.err.println();
			Date TimeNow = new Date();
			// Throws one of the two exceptions caught first when the time is out of range; those
			// catches must stay before the CertificateException catch, or the code will not
			// compile.
			x509.checkValidity(TimeNow);
			System.out.println("证书的日期有效性检查:有效的证书日期！");

		} catch (CertificateExpiredException e) {
			System.out.println("证书的日期有效性检查:过期");
		} catch (CertificateNotYetValidException e) {
			System.out.println("证书的日期有效性检查:尚未生效");
		} catch (CertificateException ce) {
			ce.printStackTrace();

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
