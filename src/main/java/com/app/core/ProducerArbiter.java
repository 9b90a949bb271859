package com.app.core;

import rx.Producer;

/**
 * Arbitrates requests and production amount with respect to a possible current
 * Producer instance.
 */
public final class ProducerArbiter implements Producer
{
	/** Stands for a null producer set while a drain loop is running. */
	static final Producer EMPTY_PRODUCER = new Producer()
	{
		@Override
		public void request(long n)
		{
		}
	};
	
	/**
	 * Indicates that a drain loop is running
	 */
	boolean emitting;
	/** The total amount requested but not yet fulfilled by a producer. */
	long requested;
	/** The current producer, can be null. */
	Producer currentProducer;

	/**
	 * Request amount pending to be forwarded to the current producer or counted towards future
	 * producers.
	 */
	long pendingRequested;

	/**
	 * A pending producer to be set, EMPTY_PRODUCER standing for a null producer;
	 * null if no producer is pending.
	 */
	Producer pendingProducer;
	
	/**
	 * Production amount pending.
	 */
	long pendingProduced;

	@Override
	public void request(long n)
	{
		if(n < 0)
		{
			throw new IllegalArgumentException("n >= 0 required");
		}
		if(n == 0)
		{
			return;
		}
		synchronized(this)
		{
			if(emitting)
			{
				pendingRequested += n;
				return;
			}
			emitting = true;
		}
		boolean skipFinal = false;
		try
		{
			long u = requested + n;
			// A sum that wraps negative is clamped to Long.MAX_VALUE, which then counts as
			// unbounded and is never reduced. For example, MAX_VALUE - 1 plus 5 becomes MAX_VALUE.
			requested = u < 0 ? Long.MAX_VALUE : u;
			Producer p = currentProducer;
			if(p != null)
			{
				// Only the new amount n is forwarded, because the current producer has already
				// been asked for the earlier amounts.
				p.request(n);
			}
			drain();
			// drain clears emitting on its normal exit, so the finally block only resets it when
			// an exception escapes first.
			skipFinal = true;
		}
		finally
		{
			if(!skipFinal)
			{
				synchronized(this)
				{
					emitting = false;
				}
			}
		}
	}

	/**
	 * Called when a Producer has produced the given number of individual elements
	 * and they have been rendered to their Subscribers successfully so that any
	 * potentially outstanding request amount can be reduced.
	 * @param n the number of elements produced, positive
	 */
	public void produced(long n)
	{
		if(n <= 0)
		{
			throw new IllegalArgumentException("n > 0 required");
		}
		synchronized(this)
		{
			if(emitting)
			{
				pendingProduced += n;
				return;
			}
			emitting = true;
		}

		boolean skipFinal = false;
		try
		{
			long r = requested;
			if(r != Long.MAX_VALUE)
			{
				r -= n;
				if(r < 0)
				{
					throw new IllegalStateException("more items arrived than were requested");
				}
				requested = r;
			}

			drain();
			
			skipFinal = true;
		}
		finally
		{
			if(!skipFinal)
			{
				synchronized(this)
				{
					emitting = false;
				}
			}
		}
	}

	/**
	 * Called when a new Producer is being set and the previous Producer should not receive
	 * any extra request call.
	 * @param newProducer the new Producer, may be null
	 */
	public void setProducer(Producer newProducer)
	{
		synchronized(this)
		{
			if(emitting)
			{
				// EMPTY_PRODUCER records a pending null producer, so that a null field can still
				// mean nothing is pending.
				pendingProducer = newProducer != null ? newProducer : EMPTY_PRODUCER;
				return;
			}
			emitting = true;
		}

		boolean skipFinal = false;
		try
		{
			currentProducer = newProducer;
			if(newProducer != null)
			{
				// A new producer is asked for the whole outstanding amount, which covers whatever
				// the previous producer left unfulfilled.
				newProducer.request(requested);
			}
			drain();
			skipFinal = true;
		}
		finally
		{
			if(!skipFinal)
			{
				synchronized(this)
				{
					emitting = false;
				}
			}
		}
	}
	
	/** Take care of producers and requests. */
	public void drain()
	{
		for(;;)
		{
			long localProduced;
			long localRequested;
			Producer localProducer;
			synchronized(this)
			{
				localProduced = pendingProduced;
				localRequested = pendingRequested;
				localProducer = pendingProducer;
				// emitting is cleared inside the same lock that saw no pending work. A caller
				// arriving afterwards runs its own loop instead of queueing work that no loop
				// would pick up.
				if(localProduced == 0L && localRequested == 0L && localProducer == null)
				{
					emitting = false;
					return;
				}

				pendingRequested = 0L;
				pendingProduced = 0L;
				pendingProducer = null;
			}
			
			long r = requested;
			if(r != Long.MAX_VALUE)
			{
				long u = r + localRequested;
				// Reaching exactly MAX_VALUE is also treated as unbounded, and the pending
				// produced amount is then ignored.
				if(u < 0 || u == Long.MAX_VALUE)
				{
					requested = Long.MAX_VALUE;
					r = Long.MAX_VALUE;
				}
				else
				{
					// For example, requested 10 plus pending request 5 minus pending produced 12
					// leaves 3.
					r = u - localProduced;
					if(r < 0)
					{
						throw new IllegalStateException("more produced than requested");
					}
					requested = r;
				}
			}
			
			if(localProducer != null)
			{
				if(localProducer == EMPTY_PRODUCER)
				{
					currentProducer = null;
				}
				else
				{
					currentProducer = localProducer;
					// A newly set producer gets the full remaining amount. Without a new producer,
					// the existing one gets only the freshly requested increment.
					localProducer.request(r);
				}
			}
			else
			{
				Producer cp = currentProducer;
				if(cp != null && localRequested != 0L)
				{
					cp.request(localRequested);
				}
			}
		}
	}
}
