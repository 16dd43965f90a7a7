/*
 * A certificate holding its full byte array. Only the first 25 bytes go to the superclass for
 * hashing, and copyOfRange pads them with zeros when the array is shorter.
 */
package certificate;

import java.util.Arrays;

public final class ByteCertificate extends GoogleCertificate {
    public final byte[] bytes;

    public ByteCertificate(byte[] certificateBytes) {
        super(Arrays.copyOfRange(certificateBytes, 0, 25));
        this.bytes = certificateBytes;
    }

    @Override
    public final byte[] getCertificateBytes() {
        return this.bytes;
    }
}
