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

    private CaHost host;
    private UserInfo user;
    private CertificateInfo info;

    /** Keeps the host, user and device fields the next build makes its order for. */
    public CaOrderFactory prepare(CaHost host, UserInfo user, CertificateInfo info) {
        this.host = host;
        this.user = user;
        this.info = info;
        return this;
    }

    /**
     * The order for what prepare kept; action CaCertificate.RENEW (3) renews the certificate, any
     * other (0 apply with the PIN asked, 7 apply) applies for one.
     */
    public ICAOrder build(int action) {
        ICAOrder order = start(host, user, info);
        if (order instanceof CaCertificate) {
            ((CaCertificate) order).action = action;
        }
        return order;
    }
}
