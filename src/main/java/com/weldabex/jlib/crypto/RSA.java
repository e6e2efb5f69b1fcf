/*
 * Empty class in the crypto package, declaring no fields or methods.
 */
package com.weldabex.jlib.crypto;

public class RSA
{
}
