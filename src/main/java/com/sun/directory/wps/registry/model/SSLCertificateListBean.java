/*
 * Keeps a set of certificate strings with no duplicates, exposes them as an array, and changes
 * them only through add and remove. A CROMBeanEvent fires after each add of a new certificate and
 * after every remove.
 */
package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.registry.error.WPSyncConfigurationException;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a list of ssl certificates
 */
public class SSLCertificateListBean extends CROMBean {
    /**
     * Backed by a HashSet, so the array from getCertificateArray has no defined order.
     */
    private Set opt_certificate = new HashSet(2);

    protected SSLCertificateListBean() throws WPSyncConfigurationException {
        // nothing
    }

    protected SSLCertificateListBean(SSLCertificateListBean source)
        throws WPSyncConfigurationException {
        super(source);
        shallowCopyFields(this, SSLCertificateListBean.class, source);
    }

    public String[] getCertificateArray() {
        int size = opt_certificate.size();
        return (String[]) opt_certificate.toArray(new String[size]);
    }

    public void addCertificate(String cert) {
        // A certificate already present returns early, so a duplicate add fires no event.
        if (opt_certificate.contains(cert)) {
            return;
        }
        opt_certificate.add(cert);
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public void removeCertificate(String cert) {
        // The event fires whether or not the certificate was in the set.
        opt_certificate.remove(cert);
        this.fireCROMBeanChanged(new CROMBeanEvent(this));
    }

    public void accept(CROMBeanVisitor visitor)
        throws WPSyncConfigurationException {
        visitor.visit(this);
    }

}
