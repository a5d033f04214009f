/*
 * Wraps Rijndael_Algorithm's single-block calls with key padding and an in-place,
 * length-preserving 16-byte chained mode. initialize pads or cuts the key to the key size, after
 * the factories' space-padding and doubling where they are used. encode and decode then send each
 * full 16-byte block through the block cipher, chaining it to the previous ciphertext when extend
 * is set, and XOR any trailing 1-15 bytes with an enciphered block. kodowanie and dekodowanie
 * repeat the extended scheme with a fresh 192-bit instance, and monteCarlo runs chained
 * encryptions with evolving keys.
 */
package pl.bralelix.encrypt;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 class wrapper dla Rijndael_Algorithm.
 */
@SuppressWarnings("UnintentionalArrayCopy")
public class Rijndael
{
	/**
	 * Key object from Rijndael_Algorithm.makeKey; it is null until initialize runs, and encipher
	 * and decipher pass it straight through.
	 */
	private Object K;
	private int keysize;
	/**
	 * Validated and stored, but encode and decode always step in 16-byte blocks, whatever this
	 * holds.
	 */
	private int blocksize;
	/**
	 * When true, full blocks are chained to the previous ciphertext and the tail keystream is
	 * enciphered once more; see encode.
	 */
	private boolean extend;

	/**
	 * Right-pads a shorter array with fill up to limit; an array at or over limit is returned
	 * unchanged, as the same instance.
	 */
	private static byte[] makeKey(byte[] in, int limit, byte fill)
	{
		if (in.length < limit)
		{
			byte[] out = new byte[limit];

			Arrays.fill(out, fill);
			System.arraycopy(in, 0, out, 0, in.length);

			return out;
		}

		return in;
	}

	private static byte[] makeDoubleKey(byte[] key)
	{
		byte[] out = new byte[2 * key.length];

		System.arraycopy(key, 0, out, 0, key.length);
		System.arraycopy(key, 0, out, key.length, key.length);

		return out;
	}

	public static Rijndael createAccoNt(byte[] key) throws UnsupportedEncodingException, InvalidKeyException
	{
		// Key "abc" becomes "abc" plus nine spaces, repeated twice, giving 24 bytes for 192 bits;
		// a 16-byte key doubles to 32 bytes, and initialize keeps the first 24.
		key = makeDoubleKey(makeKey(key, 12, (byte)' '));

		Rijndael rj = new Rijndael(192, key);
		rj.setExtend(true);
		return rj;

	}

	public static Rijndael createETHM_1(byte[] key) throws UnsupportedEncodingException, InvalidKeyException
	{
		// Derives the key exactly as createAccoNt does.
		key = makeDoubleKey(makeKey(key, 12, (byte)' '));

		Rijndael rj = new Rijndael(192, key);
		rj.setExtend(true);
		return rj;

	}

	public static Rijndael createAccoNt(String key, Charset charset) throws UnsupportedEncodingException, InvalidKeyException
	{
		return createAccoNt(key.getBytes(charset));
	}

	public static Rijndael createETHM_1(String key, Charset charset) throws UnsupportedEncodingException, InvalidKeyException
	{
		return createETHM_1(key.getBytes(charset));
	}
	
	public Rijndael(Integer keysize) throws UnsupportedEncodingException
	{
		this(keysize.intValue());
	}

	public Rijndael(int keysize) throws UnsupportedEncodingException
	{
		this(keysize, 128);
	}

	public Rijndael(int keysize, int blocksize) throws UnsupportedEncodingException
	{
		// Only 128, 192 and 256 are accepted for either size; anything else throws
		// UnsupportedEncodingException.
		if(keysize == 128 || keysize == 192 || keysize == 256)
		{
			if(blocksize == 128 || blocksize == 192 || blocksize == 256)
			{
				this.keysize = keysize;
				this.blocksize = blocksize;
				setExtend(false);
			}
			else
			{
				throw new UnsupportedEncodingException("Invalid blocksize");
			}
		}
		else
		{
			throw new UnsupportedEncodingException("Invalid keysize");
		}
	}

	public Rijndael(int keysize, byte key[]) throws UnsupportedEncodingException, InvalidKeyException
	{
		this(keysize);
		initialize(key);
	}

	public Rijndael() throws UnsupportedEncodingException
	{
		this(128, 128);
	}

	public final int getBlockSize()
	{
		return blocksize;
	}

	public final int getKeySize()
	{
		return keysize;
	}

	public final void initialize(byte[] key) throws InvalidKeyException
	{
		// The key buffer of keysize/8 bytes is pre-filled with ASCII '0', so shorter keys are
		// padded and longer ones truncated; a 20-byte key at 192 bits gains four '0' bytes.
		byte[] newkey = new byte[keysize >> 3];
		Arrays.fill(newkey, (byte)'0');
		System.arraycopy(key, 0, newkey, 0, key.length <= newkey.length ? key.length : newkey.length);
		K = Rijndael_Algorithm.makeKey(newkey);
	}

	public final void encipher(byte[] in, byte[] out)
	{
		Rijndael_Algorithm.blockEncrypt(in, out, 0, K);
	}

	public final void decipher(byte[] in, byte[] out)
	{
		Rijndael_Algorithm.blockDecrypt(in, out, 0, K);
	}

	/* Szyfrowanie. */
	public void encode(byte[] data, int offset, int size) throws UnsupportedEncodingException
	{
		byte[] poleXOR = new byte[16]; byte[] in = new byte[16]; byte[] out;
		// The initial chaining value is the encryption of a zero block.
		encipher(poleXOR, poleXOR);
		while(size > 15)
		{
			out = new byte[16];
			System.arraycopy(data, offset, in, 0, 16);
			// Without extend, each full block is enciphered alone, but poleXOR still tracks the
			// last ciphertext for the tail.
			if(isExtend()) for(int i = 0; i < 16; i++) in[i] ^= poleXOR[i];
			encipher(in, out);
			System.arraycopy(out, 0, poleXOR, 0, 16);
			System.arraycopy(out, 0, data, offset, 16); offset += 16;
			size -= 16;
		}
		
		out = new byte[16];
		System.arraycopy(data, offset, out, 0, size);
		// The tail of 0-15 bytes is XORed with the keystream, and only size bytes are written
		// back; with 37 bytes, two blocks are enciphered and the last 5 are XORed. The keystream
		// is the last ciphertext block, or E(0) if there was none, enciphered once more when
		// extend is set.
		if(isExtend()) encipher(poleXOR, poleXOR);
		for(int i = 0; i < 16; i++) out[i] ^= poleXOR[i];
		System.arraycopy(out, 0, data, offset, size);
	}

	/* Deszyfrowanie. */
	public void decode(byte[] data, int offset, int size) throws UnsupportedEncodingException
	{
		byte[] saved; byte[] poleXOR = new byte[16]; byte[] in; byte[] out;
		encipher(poleXOR, poleXOR);
		while(size > 15)
		{
			saved = new byte[16];
			in = new byte[16];
			out = new byte[16];
			// The ciphertext is copied before decryption because it becomes the next chaining
			// value.
			System.arraycopy(data, offset, saved, 0, 16);
			System.arraycopy(data, offset, in, 0, 16);
			decipher(in, out);
			if(isExtend()) for(int i = 0; i < 16; i++) out[i] ^= poleXOR[i];
			System.arraycopy(saved, 0, poleXOR, 0, 16);
			System.arraycopy(out, 0, data, offset, 16); offset += 16;
			size -= 16;
		}
		
		in = new byte[16];
		System.arraycopy(data, offset, in, 0, size);
		// The tail uses encipher, not decipher, matching encode, since XOR with the same keystream
		// undoes itself.
		if(isExtend()) encipher(poleXOR, poleXOR);
		for(int i = 0; i < 16; i++) in[i] ^= poleXOR[i];
		System.arraycopy(in, 0, data, offset, size);
	}

	//------------------------------ TESTY
	
	static void monteCarlo(int keysize)
			throws UnsupportedEncodingException, InvalidKeyException
	{
		int i, j;
		Rijndael rj = new Rijndael(keysize);
		int keylen = keysize/8;
		byte in[] = new byte[16];
		byte out[] = new byte[16];
		byte old[] = new byte[16];
		byte key[] = new byte[keylen];
		for(j = 0; j < keylen; j++) key[j] = (byte)j;
		for(j = 0; j < 4; j++)
		{
			rj.initialize(key);
			// Each pass feeds 10000 encryptions back into their own input; old keeps the
			// second-to-last output, which the key update below mixes in.
			for(i = 0; i < 10000; i++)
			{
				System.arraycopy(out, 0, old, 0, 16);
				rj.encipher(in, out);
				System.arraycopy(out, 0, in, 0, 16);
			}
			for(i = 0; i < keylen; i++)
			{
				if(keysize == 192)
				{
					if(i < 8) key[i] ^= old[i + 8];
					else key[i] ^= out[i - 8];
				}
				else if(keysize == 256)
				{
					if(i < 16) key[i] ^= old[i];
					else key[i] ^= out[i - 16];
				}
				else key[i] ^= out[i];
			}
			if(keysize == 192)
			{
				for(i = 0; i < 8; i++) key[i+16] ^= old[i + 8];
			}
			else if(keysize == 256)
			{
				for(i = 0; i < 16; i++) key[i+16] ^= old[i];
			}
		}
	}

	static void kodowanie(byte[] data, int i, int size, byte key[]) throws UnsupportedEncodingException, InvalidKeyException
	{
		Rijndael rj = new Rijndael(192);
		byte in[] = new byte[16];
		byte out[] = new byte[16];
		byte keyPoszerz[] = new byte[24];

		// Takes the first 24 bytes of key, so a shorter key makes arraycopy throw.
		System.arraycopy(key, 0, keyPoszerz, 0, 24); rj.initialize(keyPoszerz);

		// first step
		rj.encipher(out, out);
		// Same chaining as encode with extend set: each block is XORed with the previous
		// ciphertext, first E(0), and then enciphered in place.
		while(size > 15)
		{
			size -= 16;
			System.arraycopy(data, i, in, 0, 16);
			for(int x = 0; x < 16; x++)
				in[x] ^= out[x];
			rj.encipher(in, in);
			System.arraycopy(in, 0, out, 0, 16);
			System.arraycopy(in, 0, data, i, 16);
			i += 16;
		}

		System.arraycopy(data, i, in, 0, size);
		rj.encipher(out, out);
		for(int x = 0; x < 16; x++) in[x] ^= out[x];
		System.arraycopy(in, 0, data, i, size);
	}

	static void dekodowanie(byte[] data, int i, int size, byte key[]) throws UnsupportedEncodingException, InvalidKeyException
	{
		Rijndael rj = new Rijndael(192);
		byte old[] = new byte[16];
		byte in[] = new byte[16];
		byte out[] = new byte[16];
		byte keyPoszerz[] = new byte[24];

		System.arraycopy(key, 0, keyPoszerz, 0, 24); rj.initialize(keyPoszerz);

		// first step
		rj.encipher(out, out);
		while(size > 15)
		{
			size -= 16;
			System.arraycopy(data, i, old, 0, 16);
			System.arraycopy(data, i, in, 0, 16);
			rj.decipher(in, in);
			for(int x = 0; x < 16; x++)
			{
				in[x] ^= out[x];
				// The ciphertext saved in old becomes the chaining value for the next block.
				out[x] = old[x];
			}
			System.arraycopy(in, 0, data, i, 16); i += 16;
		}

		System.arraycopy(data, i, in, 0, size);
		rj.encipher(out, out);
		for(int x = 0; x < 16; x++)
		{
			in[x] ^= out[x];
		}
		System.arraycopy(in, 0, data, i, size);
	}

	public boolean isExtend()
	{
		return extend;
	}

	public final void setExtend(boolean extend)
	{
		this.extend = extend;
	}
}
