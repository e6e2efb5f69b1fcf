package com.weldabex.jlib.tools;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioSamplerTest
{
	/** A microphone whose samples alternate between +amplitude and -amplitude. */
	static void microphone( final int amplitude )
	{
		ShadowAudioRecord.setSource( new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray( short[] data, int offset, int size, boolean blocking )
			{
				for( int i = 0; i < size; i++ )
					data[offset + i] = (short)((i & 1) == 0 ? amplitude : -amplitude);
				return size;
			}
		} );
	}

	AudioSampler _sampler = new AudioSampler( RuntimeEnvironment.getApplication() );

	@After
	public void tearDown()
	{
		_sampler.stop();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void listenerGetsDecibelsUntilStopped() throws Exception
	{
		microphone( 500 );
		final List<Double> samples = new CopyOnWriteArrayList<Double>();
		assertTrue( _sampler.start( dB -> samples.add( dB ), 10 ) );
		assertFalse( _sampler.start( dB -> { }, 10 ) );
		assertFalse( _sampler.start() );
		for( int i = 0; i < 200 && samples.size() < 3; i++ )
			Thread.sleep( 10 );
		assertEquals( 40.0, samples.get( 0 ), 1e-9 );
		Thread thread = _sampler._thread;
		assertTrue( _sampler.stop() );
		thread.join( 2000 );
		int count = samples.size();
		Thread.sleep( 50 );
		assertEquals( count, samples.size() );
		assertFalse( _sampler.stop() );
		assertFalse( _sampler._stop );
	}

	@Test
	public void pollingReadsOneBuffer()
	{
		assertEquals( 0f, _sampler.dB(), 0 );
		microphone( 50 );
		assertTrue( _sampler.start() );
		assertEquals( 20f, _sampler.dB(), 1e-4f );
		assertTrue( _sampler.stop() );
		assertEquals( 0f, _sampler.dB(), 0 );
	}
}
