package com.drateto.securities.certificate;

import com.drateto.securities.object.UserInfo;

/**
 * Makes the certificate order of an issuer type: create(TWCA) gives the factory of TWCA orders,
 * whose start(host, user, info) returns a CaCertificate order ready for its window and order
 * callbacks.
 */
public class CaOrderFactory {
    private final ICACallBack.CAType type;

    private CaOrderFactory(ICACallBack.CAType type) {
        this.type = type;
    }

    public static CaOrderFactory create(ICACallBack.CAType type) {
        return new CaOrderFactory(type);
    }

    /** A new order of this factory's type for the user, run on host. */
    public ICAOrder start(CaHost host, UserInfo user, CertificateInfo info) {
        switch (type) {
            case TWCA:
            default:
                return new CaCertificate().init(host, user, info);
        }
    }
}
