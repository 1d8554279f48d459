// Stand-in for the cipher.so library's CipherClient: it holds no hidden string, so each call refuses.
package net.idik.lib.cipher.so;

public class CipherClient {

    private CipherClient() {
    }

    public static String adtype() {
        throw new UnsupportedOperationException("CipherClient is a stand-in that holds no string");
    }

    public static String adflagkey() {
        throw new UnsupportedOperationException("CipherClient is a stand-in that holds no string");
    }
}
