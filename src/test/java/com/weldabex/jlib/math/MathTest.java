package com.weldabex.jlib.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathTest
{
	@Test
	public void integratorMovesOverMeasuredTime() throws Exception
	{
		Integrator it = new Integrator();
		it.init( 100, 0 );
		Thread.sleep( 50 );
		it.force( 0, 4 );
		assertTrue( it._p > 2 && it._p < 50 );
		assertEquals( 100, it._v, 0 );

		it.init( 100, 0 );
		Thread.sleep( 20 );
		assertFalse( it.slide( 1000, 4 ) );
		assertTrue( it._v > 0 && it._v < 100 );
		Thread.sleep( 300 );
		assertTrue( it.slide( -1000, 4 ) );
		assertEquals( 0, it._v, 0 );

		it.init( 0, 0 );
		Thread.sleep( 20 );
		assertFalse( it.move( 100, -1000 ) );
		assertTrue( it._p < 0 );
		Thread.sleep( 20 );
		assertTrue( it.move( 1000, 5 ) );
		assertEquals( 5, it._p, 0 );
	}

	@Test
	public void integratorAppliesTheWholeAcceleration()
	{
		Integrator it = new Integrator();
		it.init( 0, 0 );
		it._t = System.currentTimeMillis() - 100;
		it.force( 1000, 1 );
		assertTrue( it._v >= 100 && it._v < 120 );

		it.init( 100, 0 );
		it._t = System.currentTimeMillis() - 100;
		assertFalse( it.slide( 500, 1 ) );
		assertTrue( it._v > 40 && it._v <= 50 );
	}

	@Test
	public void interpolatorAndClamp()
	{
		assertEquals( 128, Interpolator.makeColor( 0x00000000, 0xff000000, 0.5f ) >>> 24 );
		assertEquals( 0xff804020, Interpolator.makeColor( 0xff000000, 0xffff8040, 0.5f ) );
		assertEquals( 0xffffffff, Interpolator.makeColor( 0xff000000, 0xffffffff, 2f ) );
		assertEquals( 0x00000000, Interpolator.makeColor( 0xff000000, 0xffffffff, -1f ) & 0x00ffffff );
		assertEquals( 0x80ffffff, Interpolator.makeColor( 0x00000000, 0xffffffff, 1f, 0.5f ) );
		assertEquals( 0x40ff8000, Interpolator.makeColor( 0x00000000, 0xffffffff, 1f, 0.5f, 0f, 0.25f ) );
		assertEquals( 0xff4c4c4c, Interpolator.makeGray( 0xffff0000 ) );
		assertEquals( 0x80000000, Interpolator.makeGray( 0x80000000 ) );
		assertEquals( 5f, Interpolator.makeScalar( 2, 4, 1.5f ), 0 );
		assertEquals( 2, Interpolator.makeInteger( 0, 10, 0.25f ) );
		assertEquals( -2, Interpolator.makeInteger( 0, -10, 0.25f ) );

		assertEquals( 0, SimpleMath.clamp( -5, 0, 10 ) );
		assertEquals( 10L, SimpleMath.clamp( 50L, 0L, 10L ) );
		assertEquals( 2.5f, SimpleMath.clamp( 2.5f, 0f, 10f ), 0 );
		assertEquals( 10, SimpleMath.clamp( 5, 10, 0 ) );
		assertEquals( 0, SimpleMath.clamp( 20, 10, 0 ) );
		assertTrue( Double.isNaN( SimpleMath.clamp( Double.NaN, 0, 1 ) ) );
	}
}
