/*
 * A certificate value compared by content. The constructor takes exactly 25 bytes and keeps only
 * their hash, while subclasses supply the full bytes through getCertificateBytes. equals returns
 * false on a hash mismatch before it compares byte arrays, so equal objects always share the hash
 * that hashCode returns.
 */
package certificate;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import s3.h0_2;
import s3.t_2;

public abstract class GoogleCertificate extends h0_2 {
    public final int hash;

    public GoogleCertificate(byte[] certificateBytes) {
        super("com.google.android.gms.common.internal.ICertData");
        if (certificateBytes.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(certificateBytes);
    }

    public static byte[] encodeLatin1(String str) {
        try {
            // ISO-8859-1 maps each char up to U+00FF to one byte. Every Java platform must support
            // this charset, so the AssertionError is not expected to be reached.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof t_2)) {
            return false;
        }
        try {
            // lets the RemoteException handler below compile
            if (false) {
                throw (RemoteException) null;
            }
            // Matching hashes cover only the 25-byte prefix, so the full arrays are still
            // compared.
            if (this.hash != ((GoogleCertificate) ((t_2) o)).hash) {
                return false;
            }
            byte[] currentBytes = ((GoogleCertificate) ((t_2) o)).getCertificateBytes();
            byte[] certificateBytes = (byte[]) new x3.a_2(currentBytes).a;
            return Arrays.equals(getCertificateBytes(), certificateBytes);
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    public abstract byte[] getCertificateBytes();
}
