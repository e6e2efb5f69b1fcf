/*
 * Parses JSON into Value trees, prints them indented and compact, round-trips them through toJson,
 * and checks the conversions that each Value subclass and JSON null give.
 */
package com.weldabex.jlib.value;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueTest
{
	static final String JSON = "{\"name\":\"a\\tb\",\"n\":7,\"list\":[1,true],\"empty\":{},\"none\":null}";

	@Test
	public void jsonParsesPrintsAndRoundTrips() throws Exception
	{
		Value value = Value.fromJson( JSON );
		// Indents two spaces a level, prints the tab as <t> and keeps the empty object on one line
		// as {}.
		assertEquals( "{\n  \"name\":\"a<t>b\",\n  \"n\":7,\n  \"list\":[\n    1,\n    true\n  ],\n  \"empty\":{},\n  \"none\":null\n}", value.toString() );
		assertEquals( "{\"name\":a<t>b,\"n\":7,\"list\":[1,true],\"empty\":{},\"none\":null}", value.s() );
		Value again = Value.fromJson( Value.toJson( value ) );
		// The round trip restores a real tab, so <t> appears only in printed text.
		assertEquals( "a\tb", again.m().get( "name" )._value );
		assertEquals( "[1,true]", again.m().get( "list" ).s() );
		// The round trip drops the "none":null member, so that line is cut from the first print
		// before the two are compared.
		assertEquals( value.toString().replace( ",\n  \"none\":null", "" ), again.toString() );
		assertEquals( "[]", Value.format( "[]" ) );
		assertNull( Value.format( "{\"a\":" ) );
	}

	@Test
	public void viewsConvertBetweenShapes() throws Exception
	{
		ValueString str = new ValueString( "7.5" );
		assertEquals( 7.5, str.d(), 0 );
		assertEquals( 7.5f, str.f(), 0 );
		// "7.5" reads as 7.5 through d() yet as 0 through i().
		assertEquals( 0, str.i() );
		assertEquals( 7.5, str.n() );
		// n() returns a Long for integer text and a Double for decimal text.
		assertEquals( Long.valueOf( 7 ), new ValueString( "7" ).n() );
		assertEquals( 7L, new ValueString( "7" ).l() );
		assertEquals( 0, new ValueString( "x" ).n() );
		assertTrue( new ValueString( "true" ).b() );
		assertTrue( str.a().isEmpty() && str.m().isEmpty() );
		assertEquals( "a<n>b", new ValueString( "a\nb" ).s() );

		Value arr = Value.fromJson( "[\"x\",2]" );
		// An array's map view is keyed by the indexes 0 and 1, and its i() is the size, 2.
		assertEquals( "[0, 1]", arr.m().keySet().toString() );
		assertEquals( 2, arr.i() );
		assertTrue( arr.b() );
		assertFalse( new ValueArray().b() );
		Value map = Value.fromJson( "{\"b\":1,\"a\":2}" );
		// Insertion order is kept, so the value of "a" sits at position 1; l() and d() give the
		// size, 2.
		assertEquals( 2, map.a().get( 1 ).i() );
		assertEquals( 2L, map.l() );
		assertEquals( 2.0, map.d(), 0 );

		assertEquals( 1, new ValueBoolean( true ).n() );
		assertEquals( 0.0, new ValueBoolean( false ).d(), 0 );
		assertTrue( new ValueNumber( 0.5 ).b() );
		assertFalse( new ValueNumber( 0 ).b() );
		assertEquals( 3, new ValueNumber( 3.9f ).i() );
		ValueNull none = new ValueNull();
		assertNull( none.n() );
		assertNull( none.s() );
		assertNull( none.o() );
		assertEquals( 0, none.i() );
		assertFalse( none.b() );
		assertEquals( "null", none.toString() );
		// Built from a ValueNull, a number reads 0 and a string reads "".
		assertEquals( 0, new ValueNumber( none ).i() );
		assertEquals( "", new ValueString( none ).s() );
	}

	@Test
	public void jsonNullBecomesValueNull() throws Exception
	{
		Value value = Value.fromJson( "{\"a\":null,\"b\":[1,2]}" );
		assertTrue( value.m().get( "a" ) instanceof ValueNull );
		assertEquals( 2, value.m().get( "b" ).a().size() );
	}
}
