package pl.bralelix.encrypt;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Rijndael block cipher with a 128-bit block, which Rijndael wraps: the JDK's AES does the
 * work. The session key is a pair of ciphers, one per direction.
 */
final class Rijndael_Algorithm
{
	private static final int BLOCK_SIZE = 16;

	private Rijndael_Algorithm()
	{
	}

	/** Makes the session key from a 128, 192 or 256 bit key. */
	static Object makeKey(byte[] key) throws InvalidKeyException
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			Cipher encrypt = Cipher.getInstance("AES/ECB/NoPadding");
			encrypt.init(Cipher.ENCRYPT_MODE, spec);
			Cipher decrypt = Cipher.getInstance("AES/ECB/NoPadding");
			decrypt.init(Cipher.DECRYPT_MODE, spec);
			return new Cipher[] { encrypt, decrypt };
		}
		catch (InvalidKeyException ex)
		{
			throw ex;
		}
		catch (GeneralSecurityException ex)
		{
			throw new InvalidKeyException(ex);
		}
	}

	/** Encrypts the block at in[inOffset] into out[0..16); in and out may be the same array. */
	static void blockEncrypt(byte[] in, byte[] out, int inOffset, Object sessionKey)
	{
		run(((Cipher[]) sessionKey)[0], in, out, inOffset);
	}

	/** Decrypts the block at in[inOffset] into out[0..16); in and out may be the same array. */
	static void blockDecrypt(byte[] in, byte[] out, int inOffset, Object sessionKey)
	{
		run(((Cipher[]) sessionKey)[1], in, out, inOffset);
	}

	private static void run(Cipher cipher, byte[] in, byte[] out, int inOffset)
	{
		synchronized (cipher)
		{
			try
			{
				byte[] result = cipher.doFinal(in, inOffset, BLOCK_SIZE);
				System.arraycopy(result, 0, out, 0, BLOCK_SIZE);
			}
			catch (GeneralSecurityException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
	}
}
