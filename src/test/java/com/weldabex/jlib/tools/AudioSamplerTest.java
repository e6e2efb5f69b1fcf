package com.weldabex.jlib.tools;

import static org.junit.Assert.*;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
	public void stopLeavesTheRecorderToTheReadUnderWay() throws Exception
	{
		final CountDownLatch reading = new CountDownLatch( 1 ), stopped = new CountDownLatch( 1 );
		final AudioRecord[] record = new AudioRecord[1];
		final List<Integer> states = new CopyOnWriteArrayList<Integer>();
		ShadowAudioRecord.setSource( new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray( short[] data, int offset, int size, boolean blocking )
			{
				reading.countDown();
				try { stopped.await( 2, TimeUnit.SECONDS ); } catch( InterruptedException e ) { }
				states.add( record[0].getState() );
				return size;
			}
		} );
		assertTrue( _sampler.start( dB -> { }, 10 ) );
		record[0] = _sampler._record;
		Thread thread = _sampler._thread;
		assertTrue( reading.await( 2, TimeUnit.SECONDS ) );
		assertTrue( _sampler.stop() );
		stopped.countDown();
		thread.join( 2000 );
		assertEquals( AudioRecord.STATE_INITIALIZED, (int)states.get( 0 ) );
		assertEquals( AudioRecord.STATE_UNINITIALIZED, record[0].getState() );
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
