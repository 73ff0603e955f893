package com.zerog.ia.api.priv;

/**
 * The source of a status that custom code reports; IAStatus words such a status like the
 * Installer's own.
 */
public class CustomErrorImpl {
}
