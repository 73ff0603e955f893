package com.zerog.ia.api.priv;

/**
 * Resource access handed to custom code through its proxy.
 */
public class ResourceAccessImpl {
}
