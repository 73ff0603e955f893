package com.zerog.ia.api.priv;

/**
 * Localised-string access handed to custom code through its proxy.
 */
public class I18NAccessImpl {
}
