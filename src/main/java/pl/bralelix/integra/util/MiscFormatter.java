package pl.bralelix.integra.util;

/**
 * Wspólnie używane funkcje formatujące
 *
 */

public class MiscFormatter {
	
	/**
	 * Formatuje adres IP
	 * @param i adres
	 * @return adres ip w formie napisu
	 */
    public static String ipFormat(int[] i)
    {
        StringBuilder s=new StringBuilder();
        for(int k=0;k<i.length;k++)
        {
            s.append(String.format("%d",i[k]));
            if(k<i.length-1)
                s.append(".");
        }
        return s.toString();
    }	
}
