/*
 * Builds a pair of password-based DES ciphers (PBEWithMD5AndDES from the SunJCE provider) and
 * streams data through them to encrypt or decrypt. The salt is a KeyTable row: when isNetBook is
 * false and a NIC GUID can be read, row 0 is filled from hashes of that GUID and of the tokens
 * after it; otherwise row 1 is used as it stands. readNicGuid keeps its results in static fields,
 * so once a GUID has been found, later instances reuse it instead of running the command again.
 * collectHostInfo also records the IP and MAC into the shared CalcSettings. Any failure while
 * setting up the ciphers ends the process.
 */
package zendetro.ballistics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class CipherManager {
	
	/**
	 * Both ciphers share one key and one salt, so decrypt reverses encrypt. Each is initialised
	 * once in the constructor and reused by every call.
	 */
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	/**
	 * PBE iteration count; data can only be decrypted with the same count, password and salt that
	 * encrypted it.
	 */
	private int iterationCount = 19;
	private CalcSettings systemInfo = null;
	/**
	 * Static, so shared by all instances: set by readNicGuid and reused on later calls instead of
	 * running the command again.
	 */
	private static String serialSeed = null;
	private static String nicGuid = null;
	private KeyTable keyTable = null;
	private JFrame ownerFrame = null;

	CipherManager(final Boolean isNetBook, final String password, final CalcSettings settings, final JFrame owner){
		super();
		this.keyTable = new KeyTable(this);
		this.systemInfo = settings;
		this.ownerFrame = owner;
		
		// Short-circuit: readNicGuid only runs when isNetBook is false. It reads systemInfo, so
		// settings must be assigned above first. A true result means nicGuid and serialSeed are
		// both non-null, which the else branch relies on.
		final boolean isDefaultMode = isNetBook || !this.readNicGuid();
		
		if (isDefaultMode){
			if (!isNetBook){
				this.collectHostInfo();
			}
		}else{
			final int serialSeedHash = serialSeed.hashCode();
			final int nicGuidHash = nicGuid.hashCode();
			
			// ByteBuffer is big-endian by default, so a hash of 0x0A0B0C0D gives the bytes 0A 0B
			// 0C 0D. Seed bytes fill salt positions 0-3 and GUID bytes fill positions 4-7.
			final ByteBuffer b1 = ByteBuffer.allocate(4);
			final byte[] seedBytes = b1.putInt(serialSeedHash).array();
			
			final ByteBuffer b2 = ByteBuffer.allocate(4);
			final byte[] guidBytes = b2.putInt(nicGuidHash).array();
			
			for (int i = 0; i < 4; i++){
				this.keyTable.keyBytes[0][i] = seedBytes[i];
				this.keyTable.keyBytes[0][i + 4] = guidBytes[i];
			}
		}
		try{
			PBEKeySpec pbeKeySpec = null;
			SecretKeyFactory keyFac = null;
			SecretKey pbeKey = null;
			PBEParameterSpec pbeParamSpec = null;
			final String algorithmName = "PBEWithMD5AndDES";
			// Row 0 holds the machine-derived salt; row 1 is used whenever the GUID route was
			// skipped or failed.
			final int index = isDefaultMode ? 1 : 0;
			
			// A null password throws NullPointerException here, and the catch below does not
			// handle it. PBEWithMD5AndDES needs an 8-byte salt, which every KeyTable row has.
			pbeKeySpec = new PBEKeySpec(password.toCharArray(), this.keyTable.keyBytes[index], this.iterationCount);
			keyFac = SecretKeyFactory.getInstance(algorithmName, "SunJCE");
			pbeKey = keyFac.generateSecret(pbeKeySpec);
			
			this.encryptCipher = Cipher.getInstance(pbeKey.getAlgorithm());
			this.decryptCipher = Cipher.getInstance(pbeKey.getAlgorithm());
			
			pbeParamSpec = new PBEParameterSpec(this.keyTable.keyBytes[index], this.iterationCount);
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
		}catch(NoSuchProviderException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException error){
			System.err.println("Cipher: " + error.getMessage());
			error.printStackTrace();
			JOptionPane.showMessageDialog(this.ownerFrame, "Cipher: " + error.toString(), "弾道計算ソフト2000 Classic", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Copies all of in through the cipher into out, 1024 bytes at a time. Closing the cipher
	 * stream writes the final padded block and also closes out; in is left open. keyword only tags
	 * error messages, and any I/O error ends the process.
	 */
	final public void encrypt(final InputStream in, final OutputStream out, final String keyword){
		final byte[] b = new byte[1024];
		OutputStream cipherOutputStream = null;
		
		try{
			cipherOutputStream = new CipherOutputStream(out, this.encryptCipher);
			int numberOfBytesRead;
			
			while ((numberOfBytesRead = in.read(b)) >= 0){
				cipherOutputStream.write(b, 0, numberOfBytesRead);
			}
			cipherOutputStream.close();
		}catch(IOException e){
			System.err.println(keyword + " 3 " + e.getMessage());
			DKS2000.logError(e, keyword + " 3 " + e.getMessage());
			e.printStackTrace();
			
			JOptionPane.showMessageDialog(this.ownerFrame,  keyword + " 3 " + e.toString(), "弾道計算ソフト2000 Classic", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	/**
	 * Inverse of encrypt: streams in through the decrypting cipher into out and closes out on
	 * success. Returns false on any IOException instead of exiting. Errors whose text names
	 * BadPaddingException are logged once; other errors are logged twice.
	 */
	final public boolean decrypt2(final InputStream in, final OutputStream out, final String keyword){
		final byte[] b = new byte[1024];
	    CipherInputStream cis = null;
	    
	    try{
	      	cis = new CipherInputStream(in, this.decryptCipher);
	      	int numberOfBytesRead;
	      	
	      	while ((numberOfBytesRead = cis.read(b)) >= 0){
	      		out.write(b, 0, numberOfBytesRead);
	      	}
	      	out.close();
	    }catch(IOException e){
	    	final IOException e2 = e;
	    	
	    	DKS2000.logError(e, "Error reading properties file at decrypt():" + keyword + e2.getMessage());
	    	if (!e2.toString().contains("BadPaddingException")){
	    		DKS2000.logError(e2, keyword + " 2 " + e2.getMessage());
	    	}
	    	return false;
	    }
	    return true;
	}

	/**
	 * Stores the local host address. When that interface reports a hardware address, stores it as
	 * uppercase dash-separated hex such as 00-1A-2B-3C-4D-5E and copies each byte into row 2 from
	 * index 2, so a 6-byte MAC fills indices 2-7. readNicGuid then appends the GUID and seed.
	 * Lookup failures are ignored, leaving earlier values in place.
	 */
	final public void collectHostInfo(){
		try{
			final InetAddress host = InetAddress.getLocalHost();
			String hostInfo = null;
			
			this.systemInfo.ipAddress = host.getHostAddress();
			
			final NetworkInterface network = NetworkInterface.getByInetAddress(host);
			final byte[] mac = network == null ? null : network.getHardwareAddress();
	
			if (mac != null){
				final StringBuilder sb = new StringBuilder();
				
				for (int i = 0; i < mac.length; i++) {
					sb.append(String.format("%02X%s", new Object[]{Byte.valueOf(mac[i]),(i < mac.length - 1) ? "-" : ""}));
					this.keyTable.keyBytes[2][i + 2] = mac[i];
				}
				hostInfo = sb.toString();
				this.systemInfo.macAddress = hostInfo;
			}
			this.readNicGuid();
		}catch(UnknownHostException | SocketException e2){
			;
		}
	}
	
	/**
	 * Reports whether a NIC GUID is available. After a success, later calls append ' : guid :
	 * seed' to macAddress, only once thanks to the separator check. Otherwise it runs wmic nic get
	 * guid and splits the output on whitespace. The first token becomes nicGuid and the next two
	 * are joined into serialSeed, so tokens A B C D give nicGuid A and serialSeed BC. No tokens
	 * returns false; a single token sets serialSeed to noSerial.
	 */
	private boolean readNicGuid() {
		final String separator = " : ";

		try {
			if (serialSeed != null) {
				if (!this.systemInfo.macAddress.contains(separator)) {
					this.systemInfo.macAddress = this.systemInfo.macAddress
									+ separator + nicGuid + separator + serialSeed;
				}
				return true;
			}
			final Process p = Runtime.getRuntime().exec(new String[] { "wmic", "nic", "get", "guid" });

			// The child process gets end of input on its stdin rather than waiting for data.
			p.getOutputStream().close();

			final Scanner scanner = new Scanner(p.getInputStream());

			if (scanner.hasNext()) {
				nicGuid = scanner.next();

				int counter = 0;

				while (scanner.hasNext()) {
					if (serialSeed == null) {
						serialSeed = "";
					}
					serialSeed = serialSeed + scanner.next();
					counter++;
					if (counter > 1) {
						break;
					}
				}
			}

			if (nicGuid == null) {
				return false;
			}
			if (serialSeed == null) {
				serialSeed = "noSerial";
			}
			return true;

		} catch (IOException e) {
			// If the command cannot be started, macAddress is tagged once and false is returned,
			// which sends the constructor into default mode.
			if (!this.systemInfo.macAddress.contains(separator)) {
				this.systemInfo.macAddress = this.systemInfo.macAddress + " : wmic failed!!";
			}
		}
		return false;
	}
	
}
