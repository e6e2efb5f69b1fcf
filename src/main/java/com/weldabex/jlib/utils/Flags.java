/*
 * Holds an int bit mask behind synchronized methods, so each single read or update is atomic
 * across threads. The plain forms only update bits. set, clr and com return which of the given
 * bits were set before. setc and clrc return only the bits they changed: for example, bits 0101
 * with setc(0011) become 0111, and 0010 is returned.
 */
package com.weldabex.jlib.utils;

public class Flags {
    public int _bits = 0;

    public Flags() {
    }

    public Flags(int bits) {
        _bits = bits;
    }

    synchronized public void assign(int bits) {
        _bits = bits;
    }

    synchronized public int value() {
        return _bits;
    }

    synchronized public int test(int bits) {
        return _bits &bits;
    }

    synchronized public int ztst(int bits) {
        return ~_bits &bits;
    }

    synchronized public void setf(int bits) {
        _bits |=bits;
    }

    synchronized public void clrf(int bits) {
        _bits &= ~bits;
    }

    synchronized public void comf(int bits) {
        _bits ^= bits;
    }

    synchronized public int set(int bits) {
        int ret = _bits & bits;
        _bits |= bits;
        return ret;
    }

    synchronized public int clr(int bits) {
        int ret = _bits & bits;
        _bits &= ~bits;
        return ret;
    }

    synchronized public int com(int bits) {
        int ret = _bits & bits;
        _bits ^= bits;
        return ret;
    }

    synchronized public int setc(int bits) {
        int old = _bits;
        _bits |= bits;
        return _bits ^old;
    }

    synchronized public int clrc(int bits) {
        int old = _bits;
        _bits &= ~bits;
        return _bits ^old;
    }

    /**
     * Not synchronized itself; only the delegated call, which is synchronized, touches the bits.
     */
    public void setf(int bits, boolean set) {
        if (set) setf(bits);
        else clrf(bits);
    }

    public int set(int bits, boolean set) {
        return set ? set(bits) : clr(bits);
    }
}
