package com.renrilia.util.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class TokenBucketLimiterTest {

	@Test
	public void limitsAndRefills() {
		// Starts with three tokens, so the fourth acquire fails.
		Limiter limiter = new TokenBucketLimiter(3, 60);
		assertTrue(limiter.tryAcquire(2));
		assertTrue(limiter.tryAcquire());
		assertFalse(limiter.tryAcquire());
		assertFalse(limiter.tryAcquire(1, 50, TimeUnit.MILLISECONDS));
		Map<String, Object> report = new HashMap<>();
		limiter.report(report);
		// Counted in permits, not calls: 2+1+1+1 asked and 2+1 granted.
		assertEquals(5L, report.get("totalTimes"));
		assertEquals(3L, report.get("permitTimes"));

		// one token a second, polled every 200 ms: the fractions must add up to a token
		Limiter slow = new TokenBucketLimiter(1);
		assertTrue(slow.tryAcquire());
		// Waiting up to 2 s is enough for the next token at one a second.
		assertTrue(slow.tryAcquire(1, 2, TimeUnit.SECONDS));
		assertFalse(slow.tryAcquire());

		// a zero timeout still tries once
		assertTrue(new TokenBucketLimiter(1).tryAcquire(1, 0, TimeUnit.MILLISECONDS));
	}

	@Test
	public void givesItsRateWhenPolled() {
		// 5 a second, drained, then timed acquires that poll every 150 ms: the part of a token
		// built up between refills must count towards the next one
		Limiter limiter = new TokenBucketLimiter(5);
		while (limiter.tryAcquire()) {
		}
		long start = System.nanoTime();
		int permits = 0;
		while (System.nanoTime() - start < 2_000_000_000L) {
			if (limiter.tryAcquire(1, 1500, TimeUnit.MILLISECONDS)) {
				permits++;
			}
		}
		double seconds = (System.nanoTime() - start) / 1e9;
		// At least 80% of the rate, and at most the rate plus the one token in flight.
		assertTrue(permits >= 0.8 * 5 * seconds, permits + " permits in " + seconds + " s");
		assertTrue(permits <= 5 * seconds + 1, permits + " permits in " + seconds + " s");
	}
}
