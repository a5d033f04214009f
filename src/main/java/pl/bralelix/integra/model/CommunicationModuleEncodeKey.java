/*
 * Holds a key string with the charset used to encode it; getBytes encodes again on each call and
 * returns null when the key is null.
 */
package pl.bralelix.integra.model;

import java.nio.charset.Charset;

public class CommunicationModuleEncodeKey {

  private final String key;
  private final Charset charset;

  public CommunicationModuleEncodeKey(String key, Charset charset) {
    this.key = key;
    this.charset = charset;
  }

  public String getKey() {
    return key;
  }

  public Charset getCharset() {
    return charset;
  }

  public byte[] getBytes() {
    return key == null ? null : key.getBytes(charset);
  }

}
