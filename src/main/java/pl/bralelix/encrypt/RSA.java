/*
 * Modular exponentiation on decimal strings: the constructor parses the public exponent e and the
 * modulus n, setPrivateKey adds d, and encode and decode raise the number to the matching exponent
 * modulo n through convertText.
 */
package pl.bralelix.encrypt;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RSA
{
	private BigInteger e;
	private BigInteger n;
	private BigInteger d;
	
	public RSA(String expn, String cNt)
	{
		e = new BigInteger(expn, 10);
		n = new BigInteger(cNt, 10);
	}
	
	public void setPrivateKey(String priv)
	{
		d = new BigInteger(priv, 10);
	}
	
	public String encode(String data) throws SecurityException
	{
		if((e != null) && (n != null))
		{
			return convertText(e, n, data);
		}
		throw new SecurityException("Public key is unknown");
	}

	public String decode(String data) throws SecurityException
	{
		if((d != null) && (n != null))
		{
			return convertText(d, n, data);
		}
		throw new SecurityException("Private key is unknown");
	}

	/**
	 * Returns dlugosc random decimal digits, each 0-9, so leading zeros are possible; a zero or
	 * negative count gives an empty string.
	 */
	public static String generateKey(int dlugosc)
	{
		Random rand = new SecureRandom();
		String $key = new String();
		
		for(int i = 0; i < dlugosc; i++)
		{
			$key += Integer.toString(rand.nextInt(10));
		}
		return $key;
	}
	
	public static String convertText(BigInteger exp, BigInteger modulo, String data)
	{
		BigInteger o = new BigInteger(data, 10);
		
		// Input must lie strictly between 0 and n. With n=33, e=3 and d=7, "4" becomes 64 mod 33 =
		// "31", and decoding "31" gives 31^7 mod 33 = "4".
		if(o.compareTo(modulo) >= 0)
		{
			throw new SecurityException("Data is >= that n");
		}
		
		if(o.compareTo(BigInteger.ZERO) <= 0)
		{
			throw new SecurityException("Data is <= that 0");
		}
			
		return o.modPow(exp, modulo).toString();
	}
}
