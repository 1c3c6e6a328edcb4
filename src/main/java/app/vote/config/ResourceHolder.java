package app.vote.config;

import com.drateto.securities.certificate.CaProvider;

/**
 * Process-wide holder for a shared CaProvider.
 */
public class ResourceHolder {
    /**
     * Static and writable by any caller. It stays null until something assigns it.
     */
    public static CaProvider resourceIds;
}
