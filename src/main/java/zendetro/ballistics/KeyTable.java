/*
 * Holds the three 8-byte salt rows that CipherManager fills and chooses between for its ciphers.
 */
package zendetro.ballistics;

public final class KeyTable {

	// PBE salts (placeholder values)
	public byte[][] keyBytes = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}};
	
	public KeyTable(CipherManager cipherManager){}
}
